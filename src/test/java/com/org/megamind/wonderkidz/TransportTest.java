/*
 * Robolectric tests for the transport screen opened as user u2. They hold back background work,
 * release it, and wait until the bus, driver and assistant fields and the fetched picture show.
 * Then they tap each field and check the texts of the detail dialog it opens.
 */
package com.org.megamind.wonderkidz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;

public class TransportTest extends AppTestCase {

    /** Taps the view, checks the dialog's texts, then closes it with Ok. */
    private static void dialog(TransportDetails transport, int tapped, int[] ids, String... texts) {
        // The tap must come first, because getLatestAlertDialog returns the dialog most recently
        // shown.
        transport.findViewById(tapped).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Ids and texts are paired by index, so texts needs at least as many entries as ids or the
        // loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], text(dialog.getWindow().getDecorView(), ids[i]));
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Queued work from the Ok click runs before the dialog is checked as closed.
        idle();
        assertFalse(dialog.isShowing());
    }

    /** True once Glide shows a picture fetched from the server (it fades in over the placeholder). */
    private static boolean showsFetchedPicture(ImageView view) {
        Drawable shown = view.getDrawable();
        // With a cross-fade, layer 1 of the TransitionDrawable is the incoming image and layer 0
        // is the one it replaces.
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        return shown instanceof GlideDrawable;
    }

    @Test
    public void theUsersBusIsShownAndEachFieldOpensItsDialog() throws Exception {
        // Holding background work means the screen is open before any data arrives; runAll then
        // releases it, and waitFor polls until the views update.
        PausedExecutorService background = holdBackgroundWork();
        TransportDetails transport = open("u2", R.id.btnTransport);
        background.runAll();
        waitFor(() -> "Red Bus".equals(text(transport, R.id.tvBusNameValue)));
        assertEquals("MH-01-9999", text(transport, R.id.tvBusNumberValue));
        assertEquals("Ajay", text(transport, R.id.tvDriverNameValue));
        assertEquals("Gita", text(transport, R.id.tvAssistantNameValue));
        waitFor(() -> showsFetchedPicture(transport.findViewById(R.id.ivBelowTitle)));

        int[] bus = {R.id.tvBusName, R.id.tvBusNumber, R.id.tvBusModel, R.id.tvBusOwner, R.id.tvInsuranceFrom, R.id.tvInsuranceTo};
        String[] busTexts = {"Bus Name: Red Bus", "Regn No: MH-01-9999", "Model: Eicher 2019", "Owner: Town Travels",
                "Insurance From: 2026-02-01", "Insurance To: 2027-01-31"};
        // The bus name and the bus number both open the same bus dialog, so they share one set of
        // ids and texts.
        dialog(transport, R.id.tvBusNameValue, bus, busTexts);
        dialog(transport, R.id.tvBusNumberValue, bus, busTexts);

        int[] driver = {R.id.tvDriverName, R.id.tvDriverAddress, R.id.tvDriverContact, R.id.tvDLNO, R.id.tvDriverPan, R.id.tvDriverAdhar};
        String[] driverTexts = {"Name: Ajay", "Address: 2 Hill Road", "Contact No: 5550002", "Licence No: DL-44", "PAN: PAN44", "Adhar: 4444"};
        dialog(transport, R.id.tvDriverNameValue, driver, driverTexts);
        // Tapping the picture opens the driver dialog, not a separate one.
        dialog(transport, R.id.ivBelowTitle, driver, driverTexts);

        dialog(transport, R.id.tvAssistantNameValue,
                new int[] {R.id.tvAssName, R.id.tvAssAddress, R.id.tvAssContact, R.id.tvAssPan, R.id.tvAssAdhar},
                "Name: Gita", "Address: 4 Park Road", "Contact No: 5550004", "PAN: PAN66", "Adhar: 6666");
    }

    @Test
    public void leavingWhileTheBusLoadsClosesItsDialog() throws Exception {
        leaveWhileLoading(tap("u2", R.id.btnTransport));
    }
}
