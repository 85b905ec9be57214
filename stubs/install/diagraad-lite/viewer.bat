@rem Stand-in for the disc's start script: runs the viewer with the runtime, jars and natives on the disc.
start "" jre8-32bit\bin\javaw.exe -cp "lib\*" -Djava.library.path=native pl.rentazo.netraad.diagraad.ui.DicomViewer %*
