/*
 * Checks AppUtil against Robolectric's shadow services: the package signature hash, the manifest
 * version name, and the phone number with its country code removed.
 */
package com.zalvivik.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {
	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void getSignIsTheMd5HexOfThePackageSignature() throws Exception {
		Signature signature = new Signature(new byte[] { 1, 2, 3, (byte) 0xf0 });
		// Installs the signature on the app's own package info; an unknown package gives null.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo("com.zalvivik").signatures = new Signature[] { signature };
		byte[] md5 = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
		// The expected value is computed independently: the MD5 digest as an unsigned number in 32
		// zero-padded hex digits, so leading zero bytes are kept.
		assertEquals(String.format("%032x", new BigInteger(1, md5)), AppUtil.getSign(context, "com.zalvivik"));
		assertNull(AppUtil.getSign(context, "com.example.none"));
	}

	@Test
	public void getVerCodeIsTheManifestVersionName() {
		assertEquals("1.0", AppUtil.getVerCode(context));
	}

	@Test
	public void getPhoneNumberDropsTheCountryCode() {
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		// Spaces and the +86 prefix are removed, a number without the prefix is unchanged, and
		// null gives an empty string.
		phone.setLine1Number(" +8613800138000 ");
		assertEquals("13800138000", AppUtil.getPhoneNumber(context));
		phone.setLine1Number("02012345678");
		assertEquals("02012345678", AppUtil.getPhoneNumber(context));
		phone.setLine1Number(null);
		assertEquals("", AppUtil.getPhoneNumber(context));
	}
}
