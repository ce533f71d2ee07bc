package com.pellerio.sol5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * A touch lands on the card as it shows. Where a card shows is read from the
 * renderer's GL calls (the card-size rectangles of a frame, in drawing order: later piles over
 * earlier ones).
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTouchTest
{
	/** Job 1: TriPeaks' stock top card (drawn just before the waste's card) takes a tap on its corner. */
	@Test
	public void stockTopCardTakesATapInPortrait ()
	{
		stockTap (720, 1280);
	}

	@Test
	public void stockTopCardTakesATapInLandscape ()
	{
		stockTap (1280, 720);
	}

	/** Job 2: the piles kept off the board take no touch: Poker's cell 17 takes a tap in its middle. */
	@Test
	public void pokerCellOverTheUnusedCardsTakesTheCard ()
	{
		pokerTap (720, 1280, 17, 50);
	}

	/** Job 2: Yukon's column 8 top card is dragged from its upper part (1280x720). */
	@Test
	public void yukonTopCardIsDraggedFromItsUpperPart ()
	{
		AppDriver app = GameTestKit.startHome (1280, 720);
		SolitaireGame s = GameTestKit.startGame (app, 8, DealOneGame.class);
		java.util.List<int[]> d = shown (app, s);
		int[] top = d.get (d.size () - 1 - s.pileSize (9) - s.pileSize (10));
		touch (app, MotionEvent.ACTION_DOWN, top[0] + 10, top[1] + 5);
		touch (app, MotionEvent.ACTION_MOVE, top[0] + 40, top[1] + 35);
		assertTrue (s.dragging);
		assertEquals (8, s.moveStart);
		assertEquals (s.pileSize (8) - 1, s.dragTopIndex);
	}

	/** Job 3: with the banner up, Poker's top row lies below the HUD: its top edge takes the card, the store (51002) stays shut. */
	@Test
	public void pokerTopRowTakesACardNotTheStore ()
	{
		AppDriver app = pokerTap (720, 1280, 0, 2);
		app.frames (40);
		assertTrue (GS60_Android_Main.game.activeScreen instanceof GameplayState);
	}

	private static void stockTap (int w, int h)
	{
		AppDriver app = GameTestKit.startHome (w, h);
		SolitaireGame s = GameTestKit.startGame (app, 4, TriPeaksGame.class);
		java.util.List<int[]> d = shown (app, s);
		int[] top = d.get (d.size () - 2);
		app.tap (top[0] + s.cardWidth - 2, top[1] + s.cardHeight - 2);
		assertEquals (22, s.pileSize (28));
		assertEquals (2, s.pileSize (29));
	}

	/** Poker at this size, banner up; a tap on cell `cell` as it shows, `percent` of its height down: the cell takes the card. */
	private static AppDriver pokerTap (int w, int h, int cell, int percent)
	{
		AppDriver app = GameTestKit.startHome (w, h);
		SolitaireGame s = GameTestKit.startGame (app, 15, PokerGame.class);
		assertTrue (app.until (() -> GS60_Android_Main.game.gameState.getVisibleBannerHeight () > 0, 600));
		app.frames (5);
		int[] r = shown (app, s).get (cell);
		app.tap (r[0] + s.cardWidth / 2, r[1] + s.cardHeight * percent / 100);
		assertEquals (1, s.pileSize (cell));
		return app;
	}

	/** Top-left corners of the card-size rectangles the renderer fills in the next frame, in drawing order. */
	private static java.util.List<int[]> shown (AppDriver app, SolitaireGame s)
	{
		Renderer r = GS60_Android_Main.game.renderer;
		java.nio.FloatBuffer v = ReflectionHelpers.getField (r, "vertexBuffer");
		GL10 gl = ReflectionHelpers.getField (r, "gl");
		java.util.List<int[]> shown = new java.util.ArrayList<> ();
		ReflectionHelpers.setField (r, "gl", java.lang.reflect.Proxy.newProxyInstance (GL10.class.getClassLoader (), new Class<?>[] {GL10.class}, (p, m, a) ->
		{
			if (m.getName ().equals ("glDrawArrays") && (int) (v.get (6) - v.get (0)) == s.cardWidth && (int) (v.get (7) - v.get (1)) == s.cardHeight)
			{
				shown.add (new int[] {(int) v.get (0), (int) v.get (1)});
			}
			return m.invoke (gl, a);
		}));
		app.frame ();
		ReflectionHelpers.setField (r, "gl", gl);
		return shown;
	}

	private static void touch (AppDriver app, int action, int x, int y)
	{
		MotionEvent e = MotionEvent.obtain (0, 0, action, x, y, 0);
		app.activity.glView.onTouchEvent (e);
		e.recycle ();
		app.frame ();
	}
}
