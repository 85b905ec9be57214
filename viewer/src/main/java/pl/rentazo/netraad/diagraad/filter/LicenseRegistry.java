/*
 * Wraps the Windows registry through JNA for the viewer's licensing. The low-level helpers each
 * open one key, do one read or write, close the handle in a finally block, and turn any
 * non-success return code into Win32Exception. On top of them sit several groups of values:
 * application settings and organization details in a product key under HKEY_LOCAL_MACHINE; an
 * imported license line and a first-run timestamp under a Software\\Classes\\Licenses subkey; and
 * a trial timestamp under HKEY_CURRENT_USER. Export encrypts the machine GUID with the license
 * public key and writes it, together with the organization fields, to a user-chosen file. Writes
 * to HKEY_LOCAL_MACHINE need parent keys created first and normally need administrator rights, so
 * UI callers catch Win32Exception and show a privilege warning.
 */
package pl.rentazo.netraad.diagraad.filter;

import com.sun.jna.platform.win32.Advapi32;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinError;
import com.sun.jna.platform.win32.WinReg;
import com.sun.jna.platform.win32.WinReg.HKEY;
import com.sun.jna.platform.win32.WinReg.HKEYByReference;
import com.sun.jna.ptr.IntByReference;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import net.nicholaswilliams.java.licensing.encryption.KeyFileUtilities;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.license.MachineLicenseValidator;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

// All registry access uses the 64-bit registry view (KEY_WOW64_64KEY = 256).
public class LicenseRegistry {
	private static final Logger log = LoggerFactory.getLogger(LicenseRegistry.class);

	/**
	 * Returns null instead of throwing when the key or the InstallDir value is missing. Checking
	 * both first avoids the Win32Exception that readStringValue throws when the key cannot be
	 * opened.
	 */
	public static String getInstallDir() {
		if (keyExists(WinReg.HKEY_LOCAL_MACHINE, "Software\\CGM\\CGM DIAGRAAD")
				&& valueExists(WinReg.HKEY_LOCAL_MACHINE, "Software\\CGM\\CGM DIAGRAAD", "InstallDir"))
			return readStringValue(WinReg.HKEY_LOCAL_MACHINE, "Software\\CGM\\CGM DIAGRAAD", "InstallDir");
		return null;
	}

	/**
	 * Does the same null-on-missing lookup as getInstallDir for any value name in the application
	 * key. encodeRegistryValue relies on this null to substitute a blank.
	 */
	public static String getRegistryString(String key) {
		if (keyExists(WinReg.HKEY_LOCAL_MACHINE, "Software\\CGM\\CGM DIAGRAAD")
				&& valueExists(WinReg.HKEY_LOCAL_MACHINE, "Software\\CGM\\CGM DIAGRAAD", key))
			return readStringValue(WinReg.HKEY_LOCAL_MACHINE, "Software\\CGM\\CGM DIAGRAAD", key);
		return null;
	}

	/**
	 * Creates the parent vendor key before its child because createKey must open the parent, and
	 * opening a missing parent throws Win32Exception. Only missing keys are created.
	 */
	public static void ensureKeys() {
		if (!keyExists(WinReg.HKEY_LOCAL_MACHINE, "Software\\CGM"))
			createKey(WinReg.HKEY_LOCAL_MACHINE, "Software", "CGM");

		if (!keyExists(WinReg.HKEY_LOCAL_MACHINE, "Software\\CGM\\CGM DIAGRAAD"))
			createKey(WinReg.HKEY_LOCAL_MACHINE, "Software\\CGM", "CGM DIAGRAAD");
	}

	/**
	 * The argument order is value first, then name, which is the reverse of writeStringValue. The
	 * application key must already exist (see ensureKeys).
	 */
	public static void setRegistryValue(String value, String name) {
		writeStringValue(WinReg.HKEY_LOCAL_MACHINE, "Software\\CGM\\CGM DIAGRAAD", name, value);
	}

	public static boolean keyExists(HKEY root, String key) {
		HKEYByReference phkKey = new HKEYByReference();
		int rc;
		// The mask is KEY_READ (READ_CONTROL, query, enumerate, notify) plus the 64-bit view flag.
		// Any error other than a missing key, such as access denied, is thrown instead of being
		// reported as absent.
		switch (rc = Advapi32.INSTANCE.RegOpenKeyEx(root, key, 0, (131072 | 16 | 8 | 1 | 256), phkKey)) {
			case WinError.ERROR_SUCCESS: {
				// The handle is only needed to prove that the key opens, so it is closed at once.
				Advapi32.INSTANCE.RegCloseKey(phkKey.getValue());
				return true;
			}
			case WinError.ERROR_FILE_NOT_FOUND: {
				return false;
			}
			default: {
				throw new Win32Exception(rc);
			}
		}
	}

	public static boolean valueExists(HKEY root, String key, String value) {
		HKEYByReference phkKey = new HKEYByReference();
		int rc = Advapi32.INSTANCE.RegOpenKeyEx(root, key, 0, (131072 | 16 | 8 | 1 | 256), phkKey);
		switch (rc) {
			case WinError.ERROR_SUCCESS: {
				try {
					IntByReference lpcbData = new IntByReference();
					IntByReference lpType = new IntByReference();
					// A null buffer asks only for the value's type and size, so no data is copied.
					// ERROR_MORE_DATA and ERROR_INSUFFICIENT_BUFFER therefore still mean the value
					// exists.
					switch (rc = Advapi32.INSTANCE.RegQueryValueEx(phkKey.getValue(), value, 0, lpType, (char[]) null, lpcbData)) {
						case WinError.ERROR_SUCCESS:
						case WinError.ERROR_MORE_DATA:
						case WinError.ERROR_INSUFFICIENT_BUFFER: {
							return true;
						}
						case WinError.ERROR_FILE_NOT_FOUND: {
							return false;
						}
						default: {
							throw new Win32Exception(rc);
						}
					}
				} finally {
					// Runs after the return or throw above, so the opened key is closed on each of
					// those paths. A failed close throws and replaces the pending result.
					if (phkKey.getValue() != WinBase.INVALID_HANDLE_VALUE) {
						rc = Advapi32.INSTANCE.RegCloseKey(phkKey.getValue());
						if (rc != WinError.ERROR_SUCCESS) {
							throw new Win32Exception(rc);
						}
					}
				}
			}
			case WinError.ERROR_FILE_NOT_FOUND: {
				if (phkKey.getValue() != WinBase.INVALID_HANDLE_VALUE) {
					rc = Advapi32.INSTANCE.RegCloseKey(phkKey.getValue());
					if (rc != WinError.ERROR_SUCCESS) {
						throw new Win32Exception(rc);
					}
				}
				return false;
			}
			default: {
				// Keeps the open error code so the close result, which reuses rc, cannot overwrite
				// it before it is thrown.
				int openRc = rc;
				if (phkKey.getValue() != WinBase.INVALID_HANDLE_VALUE) {
					rc = Advapi32.INSTANCE.RegCloseKey(phkKey.getValue());
					if (rc != WinError.ERROR_SUCCESS) {
						throw new Win32Exception(rc);
					}
				}
				throw new Win32Exception(openRc);
			}
		}
	}

	/**
	 * Throws Win32Exception when the key cannot be opened; a missing value is handled by
	 * Advapi32Util.registryGetStringValue. The finally block closes the handle even if the read
	 * throws.
	 */
	public static String readStringValue(HKEY root, String key, String value) {
		HKEYByReference phkKey = new HKEYByReference();
		int rc;
		if ((rc = Advapi32.INSTANCE.RegOpenKeyEx(root, key, 0, (131072 | 16 | 8 | 1 | 256), phkKey)) != WinError.ERROR_SUCCESS)
			throw new Win32Exception(rc);
		try {
			return Advapi32Util.registryGetStringValue(phkKey.getValue(), value);
		} finally {
			if ((rc = Advapi32.INSTANCE.RegCloseKey(phkKey.getValue())) != WinError.ERROR_SUCCESS) {
				throw new Win32Exception(rc);
			}
		}
	}

	/**
	 * Opens the parent with only KEY_CREATE_SUB_KEY (4) plus the 64-bit flag, so the parent must
	 * already exist. Returns Advapi32Util's result for creating subkey under it.
	 */
	public static boolean createKey(HKEY root, String key, String subkey) {
		HKEYByReference phkKey = new HKEYByReference();
		int rc;
		if ((rc = Advapi32.INSTANCE.RegOpenKeyEx(root, key, 0, (256 | 4), phkKey)) != WinError.ERROR_SUCCESS)
			throw new Win32Exception(rc);
		try {
			return Advapi32Util.registryCreateKey(phkKey.getValue(), subkey);
		} finally {
			if ((rc = Advapi32.INSTANCE.RegCloseKey(phkKey.getValue())) != WinError.ERROR_SUCCESS) {
				throw new Win32Exception(rc);
			}
		}
	}

	/**
	 * The write mask adds KEY_SET_VALUE (2) and KEY_CREATE_SUB_KEY (4) to the read mask. Under
	 * HKEY_LOCAL_MACHINE it normally fails without administrator rights, which is what
	 * testAdminAccess probes.
	 */
	private static void writeStringValue(HKEY root, String key, String name, String value) {
		HKEYByReference phkKey = new HKEYByReference();
		int rc;
		if ((rc = Advapi32.INSTANCE.RegOpenKeyEx(root, key, 0, (131072 | 16 | 4 | 2 | 1 | 8 | 256), phkKey)) != WinError.ERROR_SUCCESS)
			throw new Win32Exception(rc);
		try {
			Advapi32Util.registrySetStringValue(phkKey.getValue(), name, value);
		} finally {
			if ((rc = Advapi32.INSTANCE.RegCloseKey(phkKey.getValue())) != WinError.ERROR_SUCCESS) {
				throw new Win32Exception(rc);
			}
		}
	}

	/**
	 * Follows the same open, read, close pattern as readStringValue, returning a DWORD value.
	 */
	public static int readIntValue(HKEY root, String key, String value) {
		HKEYByReference phkKey = new HKEYByReference();
		int rc;
		if ((rc = Advapi32.INSTANCE.RegOpenKeyEx(root, key, 0, (131072 | 16 | 8 | 1 | 256), phkKey)) != WinError.ERROR_SUCCESS)
			throw new Win32Exception(rc);
		try {
			return Advapi32Util.registryGetIntValue(phkKey.getValue(), value);
		} finally {
			if ((rc = Advapi32.INSTANCE.RegCloseKey(phkKey.getValue())) != WinError.ERROR_SUCCESS) {
				throw new Win32Exception(rc);
			}
		}
	}

	/**
	 * Writes a DWORD using the read-write mask; the key must already exist.
	 */
	public static void writeIntValue(HKEY root, String key, String name, int value) {
		HKEYByReference phkKey = new HKEYByReference();
		int rc;
		if ((rc = Advapi32.INSTANCE.RegOpenKeyEx(root, key, 0, (131072 | 16 | 4 | 2 | 1 | 8 | 256), phkKey)) != WinError.ERROR_SUCCESS)
			throw new Win32Exception(rc);
		try {
			Advapi32Util.registrySetIntValue(phkKey.getValue(), name, value);
		} finally {
			if ((rc = Advapi32.INSTANCE.RegCloseKey(phkKey.getValue())) != WinError.ERROR_SUCCESS) {
				throw new Win32Exception(rc);
			}
		}
	}

	/**
	 * Reads a 64-bit value; checkTrialPeriod and getTimestamp store epoch milliseconds this way.
	 */
	private static long readLongValue(HKEY root, String key, String value) {
		HKEYByReference phkKey = new HKEYByReference();
		int rc;
		if ((rc = Advapi32.INSTANCE.RegOpenKeyEx(root, key, 0, (131072 | 16 | 8 | 1 | 256), phkKey)) != WinError.ERROR_SUCCESS)
			throw new Win32Exception(rc);
		try {
			return Advapi32Util.registryGetLongValue(phkKey.getValue(), value);
		} finally {
			if ((rc = Advapi32.INSTANCE.RegCloseKey(phkKey.getValue())) != WinError.ERROR_SUCCESS) {
				throw new Win32Exception(rc);
			}
		}
	}

	/**
	 * Writes a 64-bit value with the read-write mask into an existing key.
	 */
	private static void writeLongValue(HKEY root, String key, String name, long value) {
		HKEYByReference phkKey = new HKEYByReference();
		int rc;
		if ((rc = Advapi32.INSTANCE.RegOpenKeyEx(root, key, 0, (131072 | 16 | 4 | 2 | 1 | 8 | 256), phkKey)) != WinError.ERROR_SUCCESS)
			throw new Win32Exception(rc);
		try {
			Advapi32Util.registrySetLongValue(phkKey.getValue(), name, value);
		} finally {
			if ((rc = Advapi32.INSTANCE.RegCloseKey(phkKey.getValue())) != WinError.ERROR_SUCCESS) {
				throw new Win32Exception(rc);
			}
		}
	}

	/**
	 * Decrypts the license public key with its password before the save dialog opens, so this runs
	 * even if the user cancels. On approval it writes a single record with no line break. The
	 * record is the Base64 ciphertext of the machine GUID followed by nine '&'-separated Base64
	 * organization fields.
	 */
	public static void exportKeyFile(Component frameObj) {
		char[] password = DicomViewer.license.getPasswordProvider().getPassword();
		byte[] encryptedRef = DicomViewer.license.getPublicKeyDataProvider().getEncryptedPublicKeyData();
		PublicKey publicKey = KeyFileUtilities.readEncryptedPublicKey(encryptedRef, password);
		JFileChooser chooser = new JFileChooser();
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileFilter(new ReferenceKeyFileFilter());
		int retVal = chooser.showSaveDialog(frameObj);
		if (retVal == JFileChooser.APPROVE_OPTION) {
			String filename = chooser.getSelectedFile().getAbsolutePath();
			// Appends .rkey only when the whole absolute path contains no dot. For example,
			// C:\\keys\\ref becomes C:\\keys\\ref.rkey, while ref.txt, or a name inside a dotted
			// folder, is kept as typed.
			int dotIndex = filename.lastIndexOf('.');
			if (dotIndex == -1)
				filename = filename + ".rkey";
			BufferedWriter writer = null;
			try {
				// Creates the application key first. Without rights this throws Win32Exception,
				// which the catch below turns into the admin-privilege warning before any file is
				// opened.
				ensureKeys();
				Cipher cipher = Cipher.getInstance(publicKey.getAlgorithm());
				cipher.init(Cipher.ENCRYPT_MODE, publicKey, new SecureRandom());
				// getBytes uses the platform default charset. The cipher is chosen by the key's
				// algorithm name, so the provider's default mode and padding apply.
				byte[] cipherText = cipher.doFinal(MachineLicenseValidator.getMachineGuid().getBytes());
				cipherText = Base64.encodeBase64(cipherText);
				// Base64 output is ASCII, so casting each byte to char keeps every symbol intact.
				char[] cipherTextChar = new char[cipherText.length];
				for (int i = 0; i < cipherText.length; i++) {
					cipherTextChar[i] = (char) cipherText[i];
				}
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), "UTF-8"));
				writer.write(cipherTextChar);
				// '&' is outside the Base64 alphabet, so it cannot appear inside a field and
				// splits the record unambiguously.
				writer.write('&');
				writer.write(encodeRegistryValue("OrganizationName"));
				writer.write('&');
				writer.write(encodeRegistryValue("OrganizationStreet"));
				writer.write('&');
				writer.write(encodeRegistryValue("OrganizationNumber"));
				writer.write('&');
				writer.write(encodeRegistryValue("OrganizationPostalCode"));
				writer.write('&');
				writer.write(encodeRegistryValue("OrganizationCity"));
				writer.write('&');
				writer.write(encodeRegistryValue("OrganizationPhone"));
				writer.write('&');
				writer.write(encodeRegistryValue("OrganizationEmail"));
				writer.write('&');
				writer.write(encodeRegistryValue("OrganizationCompanyRegistrationNumber"));
				writer.write('&');
				writer.write(encodeRegistryValue("OrganizationWWW"));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Win32Exception e) {
				// Registry failures, whether from ensureKeys or the organization reads, show the
				// privilege warning; every other failure is only printed.
				JOptionPane.showMessageDialog(frameObj, Messages.license_admin_privilege_operation, Messages.license_admin_privilege_title, JOptionPane.WARNING_MESSAGE);
			} finally {
				// Closing also flushes the buffered text; until then the written characters may
				// not have reached the file.
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Missing or empty values become a single space so every field is non-empty; for example, " "
	 * encodes to "IA==". The bytes use the default charset, while the Base64 result is decoded as
	 * UTF-8, which is lossless because Base64 is ASCII. The unencoded " " below is returned only
	 * if UTF-8 is reported as unsupported.
	 */
	private static String encodeRegistryValue(String key) {
		String value = getRegistryString(key);
		if (value == null || value.isEmpty()) {
			value = " ";
		}
		try {
			return new String(Base64.encodeBase64(value.getBytes()), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return " ";
	}

	/**
	 * Stores only the first line of the chosen file, unchanged, as string value 03025 under the
	 * license subkey, then asks the user to restart. Each parent key is created before its child
	 * because createKey opens the parent.
	 */
	public static void importKeyFile(Component frameObj) {
		JFileChooser chooser = new JFileChooser();
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileFilter(new LicenseFileFilter());
		int retVal = chooser.showOpenDialog(frameObj);
		BufferedReader reader = null;
		if (retVal == JFileChooser.APPROVE_OPTION) {
			try {
				reader = new BufferedReader(new FileReader(chooser.getSelectedFile()));
				String line = reader.readLine();
				if (!keyExists(WinReg.HKEY_LOCAL_MACHINE, "Software\\CGM"))
					createKey(WinReg.HKEY_LOCAL_MACHINE, "Software", "CGM");

				if (!keyExists(WinReg.HKEY_LOCAL_MACHINE, "Software\\CGM\\CGM DIAGRAAD"))
					createKey(WinReg.HKEY_LOCAL_MACHINE, "Software\\CGM", "CGM DIAGRAAD");

				if (!keyExists(WinReg.HKEY_LOCAL_MACHINE, "Software\\Classes\\Licenses"))
					createKey(WinReg.HKEY_LOCAL_MACHINE, "Software\\Classes", "Licenses");

				if (!keyExists(WinReg.HKEY_LOCAL_MACHINE, "Software\\Classes\\Licenses\\43D098FC-1949-B300-0000-3200F0FCDE90"))
					createKey(WinReg.HKEY_LOCAL_MACHINE, "Software\\Classes\\Licenses", "43D098FC-1949-B300-0000-3200F0FCDE90");

				writeStringValue(WinReg.HKEY_LOCAL_MACHINE, "Software\\Classes\\Licenses\\43D098FC-1949-B300-0000-3200F0FCDE90", "03025", line);
				JOptionPane.showMessageDialog(frameObj, Messages.restart_application, Messages.information, JOptionPane.INFORMATION_MESSAGE);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Win32Exception e) {
				e.printStackTrace();
				// Without write access to HKEY_LOCAL_MACHINE the key creation or the write throws
				// here, and the user is told that administrator rights are needed.
				JOptionPane.showMessageDialog(frameObj, Messages.license_admin_privilege_operation, Messages.license_admin_privilege_title, JOptionPane.INFORMATION_MESSAGE);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Keeps the last-seen time under the current user's hive, which a normal user can write.
	 * Returns false only when the stored time is later than now, meaning the clock was set back;
	 * otherwise it stores now and returns true. Example: with 5000 stored, now 4000 returns false
	 * and leaves 5000, while now 6000 stores 6000 and returns true.
	 */
	public static boolean checkTrialPeriod() {
		if (!keyExists(WinReg.HKEY_CURRENT_USER, "Software\\CGM"))
			createKey(WinReg.HKEY_CURRENT_USER, "Software", "CGM");
		if (!keyExists(WinReg.HKEY_CURRENT_USER, "Software\\CGM\\CGM DIAGRAAD"))
			createKey(WinReg.HKEY_CURRENT_USER, "Software\\CGM", "CGM DIAGRAAD");
		if (valueExists(WinReg.HKEY_CURRENT_USER, "Software\\CGM\\CGM DIAGRAAD", "time")) {
			long l = readLongValue(WinReg.HKEY_CURRENT_USER, "Software\\CGM\\CGM DIAGRAAD", "time");
			if (System.currentTimeMillis() < l)
				return false;
			writeLongValue(WinReg.HKEY_CURRENT_USER, "Software\\CGM\\CGM DIAGRAAD", "time", System.currentTimeMillis());
			return true;
		} else {
			writeLongValue(WinReg.HKEY_CURRENT_USER, "Software\\CGM\\CGM DIAGRAAD", "time", System.currentTimeMillis());
			return true;
		}
	}

	/**
	 * Records the first-run time once: value 03010 is written only if absent, so later calls keep
	 * the original. Nothing happens when Software\\Classes is missing. That outer check sits
	 * outside the try, so its Win32Exception reaches the caller.
	 */
	public static void initTimestamp(Component frameObj) {
		if (keyExists(WinReg.HKEY_LOCAL_MACHINE, "Software\\Classes")) {
			try {
				if (!keyExists(WinReg.HKEY_LOCAL_MACHINE, "Software\\Classes\\Licenses"))
					createKey(WinReg.HKEY_LOCAL_MACHINE, "Software\\Classes", "Licenses");

				if (!keyExists(WinReg.HKEY_LOCAL_MACHINE, "Software\\Classes\\Licenses\\43D098FC-1949-B300-0000-3200F0FCDE90"))
					createKey(WinReg.HKEY_LOCAL_MACHINE, "Software\\Classes\\Licenses", "43D098FC-1949-B300-0000-3200F0FCDE90");

				if (!valueExists(WinReg.HKEY_LOCAL_MACHINE, "Software\\Classes\\Licenses\\43D098FC-1949-B300-0000-3200F0FCDE90", "03010"))
					writeLongValue(WinReg.HKEY_LOCAL_MACHINE, "Software\\Classes\\Licenses\\43D098FC-1949-B300-0000-3200F0FCDE90", "03010", System.currentTimeMillis());
			} catch (Win32Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(frameObj, Messages.license_admin_privilege_operation, Messages.license_admin_privilege_title, JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/**
	 * Returns 0 when the key or the value is missing, which callers cannot tell apart from a
	 * stored 0. hasTimestamp makes the same check without reading the value.
	 */
	public static long getTimestamp() {
		if (keyExists(WinReg.HKEY_LOCAL_MACHINE, "Software\\Classes\\Licenses\\43D098FC-1949-B300-0000-3200F0FCDE90")
				&& valueExists(WinReg.HKEY_LOCAL_MACHINE, "Software\\Classes\\Licenses\\43D098FC-1949-B300-0000-3200F0FCDE90", "03010"))
			return readLongValue(WinReg.HKEY_LOCAL_MACHINE, "Software\\Classes\\Licenses\\43D098FC-1949-B300-0000-3200F0FCDE90", "03010");
		return 0;
	}

	public static boolean hasTimestamp() {
		if (keyExists(WinReg.HKEY_LOCAL_MACHINE, "Software\\Classes\\Licenses\\43D098FC-1949-B300-0000-3200F0FCDE90")
				&& valueExists(WinReg.HKEY_LOCAL_MACHINE, "Software\\Classes\\Licenses\\43D098FC-1949-B300-0000-3200F0FCDE90", "03010"))
			return true;
		return false;
	}

	/**
	 * Probes write access by writing and then deleting a throwaway value t14 in the
	 * HKEY_LOCAL_MACHINE application key. ensureKeys runs outside the try, so if it must create
	 * keys and cannot, its Win32Exception reaches the caller instead of producing false.
	 */
	public static boolean testAdminAccess() {
		ensureKeys();
		try {
			writeStringValue(WinReg.HKEY_LOCAL_MACHINE, "Software\\CGM\\CGM DIAGRAAD", "t14", "1");
			HKEYByReference phkKey = new HKEYByReference();
			int rc;
			if ((rc = Advapi32.INSTANCE.RegOpenKeyEx(WinReg.HKEY_LOCAL_MACHINE, "Software\\CGM\\CGM DIAGRAAD", 0, (131072 | 16 | 4 | 2 | 1 | 8 | 256), phkKey)) != WinError.ERROR_SUCCESS)
				throw new Win32Exception(rc);
			try {
				// Removes the probe so the key is left as it was found; a failed delete also
				// counts as no access.
				Advapi32Util.registryDeleteValue(phkKey.getValue(), "t14");
			} finally {
				if ((rc = Advapi32.INSTANCE.RegCloseKey(phkKey.getValue())) != WinError.ERROR_SUCCESS) {
					throw new Win32Exception(rc);
				}
			}
			return true;
		} catch (Win32Exception e) {
			log.info("Admin required");
			return false;
		}
	}
}
