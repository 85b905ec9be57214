// Stand-in for JNA's StdCall marker on Linux: without AltCallingConvention, JNA calls the Windows
// bindings (Advapi32) with the C convention, so the registry stand-in libAdvapi32.so can answer them.
package com.sun.jna.win32;

public interface StdCall {
}
