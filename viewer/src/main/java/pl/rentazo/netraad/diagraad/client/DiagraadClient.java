/*
 * Fetches study lists, series lists and DICOM images from an HTTP server whose address is set
 * through setBaseUrl, which must be called before any request. Each request method builds a query
 * URL of the form baseUrl?action=...&key=value and opens a connection. It then checks the response
 * content type through getMimeType. List calls parse the XML body into a StudyListXml through
 * readStudyList; getImage writes the body into a temporary file, decompressing gzip, bzip2 or zip
 * as the type says. Every failure reaches the caller as a ClientException carrying only the
 * original message.
 */
package pl.rentazo.netraad.diagraad.client;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.tools.bzip2.CBZip2InputStream;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.xml.ErrorXml;
import pl.rentazo.netraad.diagraad.xml.ImageXml;
import pl.rentazo.netraad.diagraad.xml.StudyListXml;

public class DiagraadClient {

	private static final Logger log = LoggerFactory.getLogger(DiagraadClient.class);

	/**
	 * Each construction replaces the JVM-wide default cookie handler with a new CookieManager that
	 * uses the in-memory store (null argument) and accepts every cookie. Cookies the server sets
	 * are then sent back on later requests made anywhere in the process.
	 */
	public DiagraadClient() {
		// install a process-wide cookie manager accepting all cookies
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
	}

	/**
	 * Prefix of every request URL. While unset it is null, so the formatted URL starts with
	 * "null?action=..." and new URL fails with MalformedURLException, which is reported as a
	 * ClientException.
	 */
	private String baseUrl;

	/**
	 * Returns true only when testUrl answers with HTTP 200, so a status such as 204 or 404 gives
	 * false. A malformed URL or an I/O error is logged and also gives false, and an opened
	 * connection is disconnected in every case.
	 */
	public static boolean isReachable(String testUrl) {
		HttpURLConnection urlConn = null;
		try {
			URL url = new URL(testUrl);
			urlConn = (HttpURLConnection) (url.openConnection());
			if (HttpURLConnection.HTTP_OK != urlConn.getResponseCode()) {
				return false;
			}
		} catch (IllegalStateException e) {
			log.info(e.getMessage());
			return false;
		} catch (IOException e) {
			log.info(e.getMessage());
			return false;
		} finally {
			if (urlConn != null)
				urlConn.disconnect();
		}
		return true;
	}

	public StudyListXml getStudyList(String studyUid) throws ClientException {
		// Get the data
		try {

			// encodeParam URL-encodes the id as UTF-8, so "1.2 3" becomes "1.2+3". A null id is
			// formatted by %s as the text "null".
			String urlStr = String.format("%s?%s=%s&%s=%s", baseUrl, "action", "getstudylist", "studyid", encodeParam(studyUid));
			URL url = new URL(urlStr);
			log.debug("Getting study list from: " + url.toString());
			URLConnection conn = url.openConnection();

			// check if answer is valid (not an html error)
			String mime = getMimeType(conn);
			// Only a text/xml body is parsed. An HTML error page or a missing content type
			// (getMimeType returns "") stops here, and the catch below rewraps this exception with
			// the same message.
			if (!"text/xml".equals(mime))
				throw new ClientException("Couldn't get study list: server error, url: " + url.toString());

			// parse answer
			Serializer serializer = new Persister();
			return readStudyList(serializer, conn);

		} catch (Exception e) {
			// Every exception, including the ClientException thrown above, is rewrapped with only
			// its message. The cause and stack trace are dropped, and a null message stays null.
			throw new ClientException(e.getMessage());
		}

	}

	public StudyListXml getPriorStudyList(String patientUid, String refStudyUid) throws ClientException {
		// Get the data
		try {

			String urlStr = String.format("%s?%s=%s&%s=%s", baseUrl, "action", "getpriorstudylist", "patid", encodeParam(patientUid));
			// The refstudyid parameter is added only for a non-null, non-empty reference id;
			// otherwise the request names only the patient.
			if (refStudyUid != null && !refStudyUid.isEmpty())
				urlStr = String.format("%s?%s=%s&%s=%s&%s=%s", baseUrl, "action", "getpriorstudylist", "patid", encodeParam(patientUid), "refstudyid", encodeParam(refStudyUid));
			URL url = new URL(urlStr);
			log.debug("Getting prior study list from: " + url.toString());
			URLConnection conn = url.openConnection();

			// check if answer is valid (not an html error)
			String mime = getMimeType(conn);
			if (!"text/xml".equals(mime))
				throw new ClientException("Couldn't get study list: server error, url: " + url.toString());

			// parse answer
			Serializer serializer = new Persister();
			return readStudyList(serializer, conn);

		} catch (Exception e) {
			throw new ClientException(e.getMessage());
		}

	}

	public StudyListXml getPatientStudyList(String patientUid) throws ClientException {
		// Get the data
		try {

			String urlStr = String.format("%s?%s=%s&%s=%s", baseUrl, "action", "getpatstudylist", "patid", encodeParam(patientUid));
			URL url = new URL(urlStr);
			log.debug("Getting patient's study list from: " + url.toString());
			URLConnection conn = url.openConnection();

			// check if answer is valid (not an html error)
			String mime = getMimeType(conn);
			if (!"text/xml".equals(mime))
				throw new ClientException("Couldn't get patient's study list: server error, url: " + url.toString());

			// parse answer
			Serializer serializer = new Persister();
			return readStudyList(serializer, conn);

		} catch (Exception e) {
			throw new ClientException(e.getMessage());
		}

	}

	/**
	 * Series lists are parsed into the same StudyListXml shape as study lists, keyed by the
	 * stuinsuid parameter.
	 */
	public StudyListXml getStudySeriesList(String studyUid) throws ClientException {
		// Get the data
		try {

			String urlStr = String.format("%s?%s=%s&%s=%s", baseUrl, "action", "getserieslist", "stuinsuid", encodeParam(studyUid));
			URL url = new URL(urlStr);
			log.debug("Getting study series list from: " + url.toString());
			URLConnection conn = url.openConnection();

			// check if answer is valid (not an html error)
			String mime = getMimeType(conn);
			if (!"text/xml".equals(mime))
				throw new ClientException("Couldn't get study series list: server error, url: " + url.toString());

			// parse answer
			Serializer serializer = new Persister();
			return readStudyList(serializer, conn);

		} catch (Exception e) {
			throw new ClientException(e.getMessage());
		}

	}

	public StudyListXml getSeriesImages(String seriesUid) throws ClientException {
		// Get the data
		try {

			// Image lists also come back as StudyListXml. This call logs at trace level, while the
			// other list calls log at debug.
			String urlStr = String.format("%s?%s=%s&%s=%s", baseUrl, "action", "getimagelist", "serinsuid", encodeParam(seriesUid));
			URL url = new URL(urlStr);
			log.trace("Getting series images from: " + url.toString());
			URLConnection conn = url.openConnection();

			// check if answer is valid (not an html error)
			String mime = getMimeType(conn);
			if (!"text/xml".equals(mime))
				throw new ClientException("Couldn't get series images: server error, url: " + url.toString());

			// parse answer
			Serializer serializer = new Persister();
			return readStudyList(serializer, conn);

		} catch (Exception e) {
			throw new ClientException(e.getMessage());
		}

	}

	/**
	 * Downloads one image into a temporary file and returns that file, or throws a ClientException
	 * with the server's message. The returned file is removed when the JVM exits unless it is
	 * deleted earlier.
	 */
	public File getImage(ImageXml image) throws ClientException {

		try {
			String urlStr = String.format("%s?%s=%s&%s=%s", baseUrl, "action", "getimage",  "imageuid", encodeParam(image.getUid()));
			// A non-empty path takes precedence over the study and series uids. When the path is
			// empty and any of the study, series or image uids is null, the imageuid-only form
			// built above is kept.
			if (image.getPath() != null && !image.getPath().isEmpty()) {
				urlStr = String.format("%s?%s=%s&%s=%s&%s=%s",
									   baseUrl, "action", "getimage", "imageuid", encodeParam(image.getUid()),
									   "path", encodeParam(image.getPath()));
			}
			else if (image.getStudyuid() != null && image.getSeriesuid() != null && image.getUid() != null) {
				urlStr = String.format("%s?%s=%s&%s=%s&%s=%s&%s=%s",
									   baseUrl, "action", "getimage", "stuinsuid", encodeParam(image.getStudyuid()), "serinsuid",
									   encodeParam(image.getSeriesuid()), "imageuid", encodeParam(image.getUid()));
			}
			
			URL url = new URL(urlStr);
			log.trace("Getting image from: " + url.toString());
			URLConnection conn = url.openConnection();

			// check if answer is valid (not an html error)
			String mime = getMimeType(conn);
			// The temp file is created before the type is checked, so it also exists when an error
			// branch throws; deleteOnExit removes it at JVM exit.
			File image_tmp = File.createTempFile("dcmv_", ".dcm");
			image_tmp.deleteOnExit();

			// application/dicom is copied as is, and the three archive types are decompressed into
			// the same file. text/xml, text/html and any other type end in a ClientException.
			if ("application/dicom".equals(mime)) {
				copyStream(conn.getInputStream(), image_tmp);

			} else if ("application/x-gzip".equals(mime)) {
				gunzipToFile(conn.getInputStream(), image_tmp);

			} else if ("application/x-bzip2".equals(mime)) {
				bunzip2ToFile(conn.getInputStream(), image_tmp);

			} else if ("application/zip".equals(mime)) {
				unzipToFile(conn.getInputStream(), image_tmp);
			} else if ("text/xml".equals(mime)) {
				// parse xml message
				Serializer serializer = new Persister();
				InputStream errIn = conn.getInputStream();
				ErrorXml errXml;
				try {
					// Non-strict reading lets the error document carry elements that ErrorXml does
					// not map.
					errXml = serializer.read(ErrorXml.class, errIn, false);
				} finally {
					errIn.close();
				}
				// A message "x" with code "y" yields "HTTP connector error: x (y)".
				String errMsg = String.format("HTTP connector error: %s (%s)", errXml.getMessage(), errXml.getCode());
				throw new ClientException(errMsg);
			}  else if ("text/html".equals(mime)) {
				// read html message
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				// Lines are joined without separators. The reader decodes with the platform
				// default charset because none is given.
				StringBuilder strBuilder = new StringBuilder();
				String line;
				try {
					while ((line = in.readLine()) != null) {
						strBuilder.append(line);
					}
				} finally {
					in.close();
				}
				throw new ClientException(strBuilder.toString());
			} else {
				// Any other type, including "" for a missing Content-Type, is reported with both
				// the type and the body text.
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuilder strBuilder = new StringBuilder();
				String line;
				try {
					while ((line = in.readLine()) != null) {
						strBuilder.append(line);
					}
				} finally {
					in.close();
				}
				throw new ClientException(String.format("Unsupported MIME-type: %s. Server message: %s", mime, strBuilder.toString()));

			}

			return image_tmp;

		} catch (Exception e) {
			throw new ClientException(e.getMessage());
		}

	}

	/**
	 * Copies in to out in 4096-byte chunks until read returns -1. flush runs inside the try so a
	 * write failure surfaces as IOException, while errors on close are ignored. Both streams are
	 * closed, so the connection's input stream is closed here.
	 */
	private static void copyStream(InputStream in, File out) throws IOException {
		InputStream bis = null;
		OutputStream fos = null;
		try {
			bis = new BufferedInputStream(in);
			fos = new BufferedOutputStream(new FileOutputStream(out));
			byte buf[] = new byte[4096];
			int buflen;
			while ((buflen = bis.read(buf, 0, buf.length)) != -1) {
				fos.write(buf, 0, buflen);
			}
			fos.flush();
		} finally {
			if (bis != null)
				try {
					bis.close();
				} catch (IOException e1) {
				}
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e1) {
				}
		}

	}

	/**
	 * Decompresses the gzip stream into out in 1024-byte chunks. The file stream is unbuffered, so
	 * each chunk is one write call.
	 */
	private static void gunzipToFile(InputStream in, File out) throws IOException {

		GZIPInputStream zin = null;
		OutputStream bos = null;
		try {
			bos = new FileOutputStream(out);
			zin = new GZIPInputStream(new BufferedInputStream(in));
			byte[] bytes = new byte[1024];
			int length;
			while ((length = zin.read(bytes)) > 0) {
				bos.write(bytes, 0, length);
			}
		} finally {
			if (zin != null)
				try {
					zin.close();
				} catch (IOException e1) {
				}
			if (bos != null)
				try {
					bos.close();
				} catch (IOException e1) {
				}
		}

	}

	/**
	 * Reads and checks the two magic bytes 'B' and 'Z' itself, then hands the rest to
	 * CBZip2InputStream, which expects its input to start after them. An input shorter than two
	 * bytes, or one with another header, fails with IOException.
	 */
	private static void bunzip2ToFile(InputStream in, File out) throws IOException {

		CBZip2InputStream bzin = null;
		OutputStream bos = null;
		try {
			InputStream bis = new BufferedInputStream(in);
			bos = new BufferedOutputStream(new FileOutputStream(out));
			byte buf[] = new byte[4096];

			// check header
			int buflen;
			if ((buflen = bis.read(buf, 0, 2)) < 2 || buf[0] != 'B' || buf[1] != 'Z') {
				throw new IOException("Stream is not bzip2-compressed!");
			}

			bzin = new CBZip2InputStream(bis);
			while ((buflen = bzin.read(buf, 0, buf.length)) != -1) {
				bos.write(buf, 0, buflen);
			}
			bos.flush();
		} finally {
			if (bzin != null)
				try {
					bzin.close();
				} catch (IOException e1) {
				}
			if (bos != null)
				try {
					bos.close();
				} catch (IOException e1) {
				}
		}

	}

	/**
	 * Extracts every non-directory zip entry into the given file
	 * 
	 * @throws IOException
	 */
	private static void unzipToFile(InputStream in, File out) throws IOException {

		ZipInputStream zin = null;
		OutputStream fos = null;
		try {
			zin = new ZipInputStream(new BufferedInputStream(in));

			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {

				// if current entry is a directory, ... ignoruj
				if (!ze.isDirectory()) {

					// otherwise just continue with writing to output stream in
					// a normal way
					if (!out.exists()) {
						// From getImage the temp file already exists, so mkdirs and createNewFile
						// are skipped there.
						out.getParentFile().mkdirs();
						out.createNewFile();
					}
					// A new FileOutputStream truncates out, so each non-directory entry replaces
					// the one before. The file ends up holding the last such entry.
					fos = new BufferedOutputStream(new FileOutputStream(out));
					byte buf[] = new byte[4096];
					int buflen;
					while ((buflen = zin.read(buf, 0, buf.length)) != -1) {
						fos.write(buf, 0, buflen);
					}
					fos.flush();
					fos.close();

				}
			}
			// zin is closed again in finally, and a second close of a closed stream has no effect.
			zin.close();
		} finally {
			if (zin != null)
				try {
					zin.close();
				} catch (IOException e1) {
				}
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e1) {
				}
		}

	}

	/**
	 * Returns the Content-Type without parameters, so "text/xml; charset=UTF-8" gives "text/xml",
	 * and returns "" when the header is absent. getContentType sends the request if it has not
	 * been sent yet. Callers compare the result case-sensitively.
	 */
	private static String getMimeType(URLConnection conn) {

		String mime = conn.getContentType();
		if (mime == null)
			return "";

		int colon = mime.indexOf(';');
		if (colon < 0)
			return mime.trim();

		return mime.substring(0, colon).trim();

	}

	/**
	 * Parses the body in non-strict mode, so elements or attributes that StudyListXml does not map
	 * are skipped. The stream is closed whether parsing succeeds or fails.
	 */
	private static StudyListXml readStudyList(Serializer serializer, URLConnection conn) throws Exception {
		InputStream in = conn.getInputStream();
		try {
			return serializer.read(StudyListXml.class, in, false);
		} finally {
			in.close();
		}
	}

	/**
	 * Returns null for a null value. The throws clause exists because URLEncoder.encode(String,
	 * String) declares UnsupportedEncodingException, a subclass of IOException.
	 */
	private static String encodeParam(String value) throws IOException {
		return value == null ? null : URLEncoder.encode(value, "UTF-8");
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
}
