/*
 * Starts the SDK in a Robolectric activity and checks what start-up leaves behind. That is a
 * session key, decrypted settings in the SDK store, the exit-ad image and link, the update
 * decision by game version, and the channel and SDK version read from the apk markers. Every test
 * goes through startSdk, which waits for the cached settings, so later assertions read state that
 * start-up has finished writing. Server fields and shadow permissions that a test changes are put
 * back in finally blocks, so the change does not carry past the test even when an assertion fails.
 */
package com.p75757.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.lanbefen.sdk.models.SdkSettingModel;
import com.p75757.sdk.api.SdkCommon;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Start-up of the SDK against the stand-in server: key exchange, version check, settings and
 * exit-ad preload, distribution channel.
 */
public class SdkStartTest extends SdkHarness {

    /**
     * Builds an Activity through full setup, hands it with app id "1001" to SdkCommon, then polls
     * until the settings entry appears in the SDK store; that entry exists only once the encrypted
     * settings answer has been decrypted.
     */
    private Activity startSdk() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkCommon.getInstance(game, "1001");
        waitFor("the settings load", () -> SdkCommon.getSdkStore().get(SdkSettingModel.SETTING_CACHE_KEY) != null);
        return game;
    }

    @Test
    public void keyExchangeGivesASessionKeyThatEncryptedCallsUse() throws Exception {
        startSdk();
        String key = SdkCommon.getServerConfig();
        // The key is random for each session, so only its length can be checked.
        assertTrue("session key " + key, key.length() >= 24);
        // The settings answer was encrypted with that key and decrypted by the SDK.
        assertTrue(SdkCommon.getSdkStore().get(SdkSettingModel.SETTING_CACHE_KEY).contains(server.qqUrl));
    }

    @Test
    public void aNewerGameVersionShowsTheUpdateDialog() throws Exception {
        // The sdk_ver_3 marker gives the game version 3, and the server offers 4; since 4 is newer
        // than 3, the dialog must appear and an update becomes required.
        apk("sdk_ver_3");
        server.gameVersion = 4;
        try {
            startSdk();
            // The dialog follows the asynchronous version request, so the test polls for it
            // instead of reading it at once.
            waitFor("the update dialog", () -> dialogText().contains("发现新版本 4"));
            assertTrue(dialogText().contains("64KB"));
            assertTrue(SdkCommon.isUpdateRequired());
        } finally {
            server.gameVersion = 0;
        }
    }

    @Test
    public void theSameGameVersionShowsNothing() throws Exception {
        apk("sdk_ver_3");
        server.gameVersion = 3;
        try {
            startSdk();
            // Nothing is expected to appear here, so the test drains pending work with idle and
            // then checks the dialog text is empty; an equal version (3 and 3) must not count as
            // newer.
            idle();
            assertEquals("", dialogText());
            assertFalse(SdkCommon.isUpdateRequired());
        } finally {
            server.gameVersion = 0;
        }
    }

    @Test
    public void settingsAndExitAdArePreloaded() throws Exception {
        startSdk();
        // The image download finishes after the settings, so the test waits for a file; the length
        // check then shows bytes were actually written.
        waitFor("the exit ad image", () -> SdkCommon.getDataLoader().getImageFile() != null);
        assertEquals(server.exitAdLink, SdkCommon.getDataLoader().getLinkUrl());
        assertTrue(SdkCommon.getDataLoader().getImageFile().length() > 0);
    }

    @Test
    public void theChannelComesFromTheApkOrDefaultsToDist1() throws Exception {
        apk("dist_42", "sdk_ver_1");
        startSdk();
        assertEquals("dist_42", SdkCommon.getDistChannel());
        assertEquals("sdk_ver_1", SdkCommon.getSdkVersion());
    }

    @Test
    public void aDeviceThatRefusesThePhoneIdsStillStarts() throws Exception {
        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // The phone ids cannot be read, yet start-up must still complete the key exchange.
        shadowOf(phone).setReadPhoneStatePermission(false);
        try {
            startSdk();
            assertTrue(SdkCommon.getServerConfig().length() >= 24);
        } finally {
            shadowOf(phone).setReadPhoneStatePermission(true);
        }
    }

    @Test
    public void withoutMarkersTheChannelIsDist1() throws Exception {
        startSdk();
        // No apk markers are set here, so the channel falls back to dist_1.
        assertEquals("dist_1", SdkCommon.getDistChannel());
    }
}
