/*
 * Checks the result screen, which reads the four stored barcodes and builds the character's outfit
 * from a body image and the cards' drawables. Tapping next shows a rating of nice, excellent or
 * perfect, each with its own sound. A character combo offers its special screen, and a perfect
 * combo offers its movie, which needs a network. In debug mode the menu can refill the barcodes
 * from a listed combo and open the result again.
 */
package com.bravavik.aikatsufc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.bravavik.aikatsufc.util.Character;
import com.bravavik.aikatsufc.util.ScanItems;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ResultActivityTest extends ScreenTestCase {

    /**
     * All four barcodes are stored before the start, because the screen reads them from the shared
     * ScanItems. Null leaves a category unfilled and "SKIP" marks it skipped.
     */
    static ResultActivity result(Character character, String tops, String bottoms, String shoes, String accessory) {
        ScanItems scanItems = ScanItems.getInstance();
        scanItems.setTopsBarcode(tops);
        scanItems.setBottomsBarcode(bottoms);
        scanItems.setShoesBarcode(shoes);
        scanItems.setAccessoryBarcode(accessory);
        return start(ResultActivity.class, character.getId());
    }

    /** The outfit image holds the body's size and the given drawables, drawn in this order. */
    static void assertOutfit(ResultActivity result, int bodyId, String... layers) {
        // The body is decoded only for its size, since the outfit bitmap must be exactly that
        // size.
        Bitmap body = BitmapFactory.decodeResource(result.getResources(), bodyId);
        // The expected text is a size line, then the body's resource line, then one line per layer
        // in drawing order. For a 300 x 500 body and one layer t101 it reads "Bitmap (300 x 500)",
        // the body's line, and then the t101 line.
        StringBuilder expected = new StringBuilder("Bitmap (" + body.getWidth() + " x " + body.getHeight() + ")");
        expected.append("\nBitmap for resource:").append(result.getResources().getResourceName(bodyId));
        for (String layer : layers) {
            expected.append("\nBitmap for resource:" + PKG + ":drawable/").append(layer);
        }
        Bitmap outfit = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.characterImageView)).getDrawable())
                .getBitmap();
        assertEquals(expected.toString(), shadowOf(outfit).getDescription());
    }

    static void assertText(ResultActivity result, int... textIds) {
        int shown = imageOf(result, R.id.textImageView);
        // Any one of the given texts passes, so the test does not depend on which of them the
        // screen shows.
        assertTrue(Arrays.stream(textIds).anyMatch(id -> id == shown));
    }

    @Test
    public void outfitIsComposedFromTheBodyAndTheCards() {
        // With card S102, Aoi's body is aoi_body_2. Layers are drawn accessory, shoes, bottoms and
        // then tops, and the skipped bottoms are filled by default_bottoms.
        assertOutfit(result(Character.Aoi, "T101", "SKIP", "S102", "A101"), R.drawable.aoi_body_2,
                "a101", "s102", "default_bottoms", "t101");
        // Skipped or missing shoes and tops get their default drawables, while the skipped
        // accessory adds no layer.
        assertOutfit(result(Character.Ichigo, "SKIP", "B101", null, "SKIP"), R.drawable.ichigo_body,
                "default_shoes", "b101", "default_tops");
        // The D101 card fills both tops and bottoms but is drawn only once, and the missing
        // accessory adds no layer.
        assertOutfit(result(Character.Yurika, "D101", "D101", "S101", null), R.drawable.yurika_body,
                "s101", "d101");
    }

    @Test
    public void noComboShowsNiceAndHomeOpensHome() {
        ResultActivity result = result(Character.Ran, "T101", "B102", "S101", "SKIP");
        click(result, R.id.nextButton);
        // Next hides itself once the rating is shown.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.nextButton).getVisibility());
        assertText(result, R.drawable.finish_nice_text1, R.drawable.finish_nice_text2, R.drawable.finish_nice_text3);
        assertTrue(played(R.raw.se_appeal_g1_cute));
        click(result, R.id.homeButton);
        assertEquals(".HomeActivity", nextScreen(result));
    }

    @Test
    public void characterComboShowsExcellentAndItsSpecialShow() {
        ResultActivity result = result(Character.Ichigo, "T101", "B101", "S101", "A101");
        click(result, R.id.nextButton);
        assertText(result, R.drawable.finish_excellent_text1, R.drawable.finish_excellent_text2,
                R.drawable.finish_excellent_text3);
        assertTrue(played(R.raw.se_kansei_lv2));
        click(result, R.id.specialButton);
        assertOpens(nextStarted(result), SpecialActivity.class, Character.Ichigo);
        click(result, R.id.homeButton);
        assertEquals(".HomeActivity", nextScreen(result));
    }

    @Test
    public void perfectComboOpensItsMovieOnlyWithANetwork() {
        // D101 and S101 with no accessory make a perfect combo. Its movie key joins the two
        // barcodes into D101S101.
        ResultActivity result = result(Character.Sakura, "D101", "D101", "S101", "SKIP");
        click(result, R.id.nextButton);
        assertText(result, R.drawable.finish_perfect_text1, R.drawable.finish_perfect_text2,
                R.drawable.finish_perfect_text3);
        assertTrue(played(R.raw.se_rank_max));
        click(result, R.id.movieButton);
        Intent intent = nextStarted(result);
        assertEquals(MovieActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("D101S101", intent.getStringExtra("MovieKey"));

        ConnectivityManager connectivity = (ConnectivityManager) result.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the movie button shows the error dialog instead of opening the
        // movie.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(result, R.id.movieButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(result.getString(R.string.network_error), shadowOf(dialog).getMessage().toString());
        assertNull(nextStarted(result));
    }

    @Test
    public void debugMenuReshowsTheResultWithAChosenCombosCards() {
        debugMode();
        ResultActivity result = result(Character.Ran, "SKIP", "SKIP", "SKIP", "SKIP");
        // The combos are in the submenu of the first menu item, four of them here.
        Menu combos = optionsMenu(result).getItem(0).getSubMenu();
        assertEquals(4, combos.size());
        for (int i = 0; i < combos.size(); i++) {
            // The wanted combo is found by its title.
            if (combos.getItem(i).getTitle().toString().equals("V1(N)Aoi-T102-B102-S102-")) {
                result.onOptionsItemSelected(combos.getItem(i));
            }
        }
        ScanItems scanItems = ScanItems.getInstance();
        // The combo's missing accessory is stored as SKIP. The result then opens again for the
        // current character, Ran, rather than for Aoi.
        assertEquals("Tops=T102 Bottoms=B102 Shoes=S102 Accessory=SKIP", scanItems.toString());
        assertOpens(nextStarted(result), ResultActivity.class, Character.Ran);
    }
}
