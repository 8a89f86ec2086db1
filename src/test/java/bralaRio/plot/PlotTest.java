/*
 * Builds PlotWindows with one red series over many ticks and checks two kinds of scrolling. The
 * scrollbar must reach the newest tick, and a drag held still must scroll up to the newest tick
 * but not past it. The private _maxTime is read by reflection. It also checks that PlotDialog
 * ignores OK when the minimum is no number.
 */
package bralaRio.plot;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import org.junit.Test;

import bralaRio.Attribute;

/** A plot window scrolled by its scrollbar and by dragging, and the dialog that sets what is plotted. */
public class PlotTest {

	/**
	 * Each tick plots a value cycling 0 to 9 within the 0 to 10 range and then advances one tick,
	 * so 300 ticks give a newest tick of 300.
	 */
	private static PlotWindow plotted(int ticks) {
		PlotWindow window = new PlotWindow("test", 0, 10);
		for (int i = 0; i < ticks; i++) {
			window.setPlotValue(i % 10, "signal", Color.red);
			window.plotNewValues();
		}
		return window;
	}

	private static int field(Object owner, String name) throws Exception {
		Field f = PlotWindow.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(owner);
	}

	@Test
	public void theScrollbarReachesTheNewestTick() {
		PlotWindow window = plotted(300);
		try {
			Scrollbar scrollbar = (Scrollbar) window.getComponent(1);
			// A value past the end is clamped to the newest tick.
			scrollbar.setValue(Integer.MAX_VALUE);
			assertEquals(300, scrollbar.getValue());
		} finally {
			window.dispose();
		}
	}

	@Test
	public void aDragHeldStillStopsAtTheNewestTick() throws Exception {
		PlotWindow window = plotted(300);
		try {
			window.gotoTime(250);
			Component canvas = window.getComponent(0);
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 100, 50, 1, false));
			// A 100 pixel drag to the right from tick 250 starts the scroll. The loop below then
			// holds the mouse for up to 10 seconds.
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_MASK, 200, 50, 0, false));
			// The mouse is held still until the plot has scrolled to the newest tick.
			for (long end = System.currentTimeMillis() + 10000; field(window, "_maxTime") < 300 && System.currentTimeMillis() < end; ) {
				Thread.sleep(10);
			}
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, 200, 50, 1, false));
			// The scroll ends exactly at the newest tick, not beyond it.
			assertEquals(300, field(window, "_maxTime"));
		} finally {
			window.dispose();
		}
	}

	@Test
	public void okWithAMinimumThatIsNoNumberKeepsTheParameters() throws Exception {
		Attribute attribute = new Attribute("speed", 1f);
		PlotDialog dialog = new PlotDialog(attribute);
		Field minField = PlotDialog.class.getDeclaredField("_minField");
		minField.setAccessible(true);
		((TextField) minField.get(dialog)).setText("low");
		// The bad minimum leaves the dialog not updated, and the minimum equals a fresh
		// attribute's default.
		dialog.actionPerformed(new ActionEvent(new Button("OK"), ActionEvent.ACTION_PERFORMED, "handleOk"));
		assertFalse(dialog.isUpdated());
		assertEquals(attribute.getPlotParameters().getMin(), new Attribute("speed", 1f).getPlotParameters().getMin(), 0);
		// Cancel closes the dialog.
		dialog.actionPerformed(new ActionEvent(new Button("Cancel"), ActionEvent.ACTION_PERFORMED, "handleCancel"));
	}
}
