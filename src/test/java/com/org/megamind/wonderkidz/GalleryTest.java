/*
 * Checks the gallery path. Each class tile must pass on its class name, and a class's photos fill
 * a two-column grid where a tap opens the slide show at the tapped photo. A class without photos
 * ends in an alert that closes the screen, and leaving during the load must close the loading
 * dialog.
 */
package com.org.megamind.wonderkidz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

public class GalleryTest extends AppTestCase {

    /**
     * Paired by index with CLASSES: TILES[i] must hand on CLASSES[i] exactly as spelled there.
     */
    private static final int[] TILES = {R.id.ivAngel, R.id.ivLily, R.id.ivDaisy, R.id.ivUKG, R.id.ivJasmine,
            R.id.ivLKG, R.id.ivTulip, R.id.ivLotus, R.id.ivOthers, R.id.ivRose};
    private static final String[] CLASSES = {"ANGLE", "LILY", "DAISY", "UKG", "JASMINE", "LKG", "TULIP", "LOTUS", "Others", "ROSE"};

    private static Intent tile(GalleryMenu menu, int id) {
        menu.findViewById(id).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and no modifier keys are set. Dispatching
        // to the grid itself lets its touch listener see the event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void eachTileHandsOnItsClass() throws Exception {
        GalleryMenu menu = open("u1", R.id.btnGallery);
        for (int i = 0; i < TILES.length; i++) {
            Intent intent = tile(menu, TILES[i]);
            assertEquals(GalleryMain.class.getName(), intent.getComponent().getClassName());
            assertEquals(CLASSES[i], intent.getStringExtra("class_name"));
        }
    }

    @Test
    public void aClassShowsItsPhotosTwoToARowAndATapOpensTheSlideShowThere() throws Exception {
        GalleryMain gallery = start(tile(open("u1", R.id.btnGallery), R.id.ivLKG));
        RecyclerView grid = gallery.findViewById(R.id.recycler_view);
        // The LKG class has three photos in the test data.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Laying out at 480 by 800 gives the children positions, so the touch point can land on
        // the second child.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        View second = grid.getChildAt(1);
        // Waits until Glide has loaded this child's image, so the child is fully bound.
        waitFor(() -> ((ImageView) second).getDrawable() != null);
        float x = second.getLeft() + 10, y = second.getTop() + 10;
        // A down and an up at the same point form a single tap. The touch listener reports it as a
        // click on position 1, so the slide show must open on index 1 of 3.
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        touch(grid, MotionEvent.ACTION_UP, x, y);
        idle();

        SlideShowDialogFragment slideShow = (SlideShowDialogFragment) gallery.getSupportFragmentManager().findFragmentByTag("slideshow");
        ViewPager pager = slideShow.getView().findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aClassWithoutPhotosSaysSoAndOkCloses() throws Exception {
        GalleryMain gallery = start(tile(open("u1", R.id.btnGallery), R.id.ivRose));
        assertOkCloses(gallery, "Photos not found for this class!");
    }

    @Test
    public void leavingWhileThePhotosLoadClosesItsDialog() throws Exception {
        leaveWhileLoading(tile(open("u1", R.id.btnGallery), R.id.ivLKG));
    }
}
