/*
 * Tests that AttributeSetEditor keeps up with removals from its set and with a new set, and
 * deletes the attribute whose field was pressed. They also check that Spinner leaves a partly
 * typed decimal in its text field, and that PropertyEditor escapes quotes, angle brackets and
 * ampersands in property names so the saved text parses as XML. Each test disposes or closes its
 * editor in a finally block, so this happens even when an assertion fails.
 */
package bralaRio;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

/** The editors of attributes and properties, and the spinner their values are typed into. */
public class EditorTest {

	@Test
	public void theAttributeSetEditorFollowsItsSetAndDeletesTheSelectedAttribute() {
		AttributeSet set = new AttributeSet();
		set.setAttribute("a", 1f);
		set.setAttribute("b", 2f);
		AttributeSetEditor editor = new AttributeSetEditor(set);
		try {
			// The attribute is removed after the editor is built, so the editor must follow
			// changes to the set. One field is left, for "b".
			set.removeAttribute("a");
			assertEquals(1, editor.getAttributeFieldCount());
			assertEquals(1, editor.getAttributeFieldPanel().getComponentCount());

			AttributeSet other = new AttributeSet();
			other.setAttribute("c", 3f);
			other.setAttribute("d", 4f);
			editor.setAttributeSet(other);
			assertEquals(2, editor.getComponentCount());
			assertEquals(2, editor.getAttributeFieldPanel().getComponentCount());

			// Pressing c's field selects it, and the deleteSelectedProperty command below then
			// acts on the selected attribute.
			AttributeField field = editor.getAttributeField(other.getAttribute("c"));
			editor.mousePressed(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
			editor.actionPerformed(new ActionEvent(new Button(rsc.str("51")), ActionEvent.ACTION_PERFORMED, "deleteSelectedProperty"));
			assertFalse(other.containsAttribute("c"));
			assertEquals(1, editor.getAttributeFieldPanel().getComponentCount());
			// Deleting through the editor marks it modified.
			assertTrue(editor.isModified());
		} finally {
			editor.dispose();
		}
	}

	@Test
	public void aNumberTypedIntoTheSpinnerKeepsItsPointAndZeros() {
		Spinner spinner = new Spinner(0);
		// The spinner's text field is its first child.
		TextField field = (TextField) spinner.getComponent(0);
		String[] typed = { "1", "1.", "1.0", "1.05" };
		// Each string extends the previous one, as typed key by key. After each key release the
		// text must be unchanged, so "1." and "1.0" must not be reformatted into "1".
		for (String text : typed) {
			field.setText(text);
			char key = text.charAt(text.length() - 1);
			// A '.' maps to VK_PERIOD and a digit to VK_0 plus its value, e.g. '5' gives VK_0 + 5,
			// which is VK_5.
			spinner.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, key == '.' ? KeyEvent.VK_PERIOD : KeyEvent.VK_0 + key - '0', key));
			assertEquals(text, field.getText());
		}
		// Once typing ends, the spinner's value is 1.05 exactly (delta 0).
		assertEquals(1.05, spinner.getValue(), 0);
	}

	@Test
	public void propertiesAreSavedAsWellFormedXml() throws Exception {
		AgentsheetsSubstrate sim = Example.reset();
		// The name holds each of ", <, > and &, and every one of them must be escaped in an
		// attribute value.
		sim.setProperty("say \"<hi> & bye\"", 1f);
		sim.setSimContext(new WorksheetTest.Context());
		PropertyEditor editor = new PropertyEditor(sim);
		try {
			StringWriter saved = new StringWriter();
			editor.writeProperties(saved);
			// The failure message is the whole output, so a broken escape is visible.
			assertTrue(saved.toString(), saved.toString().contains("name=\"say &quot;&lt;hi&gt; &amp; bye&quot;\""));
			// Parsing throws on malformed XML, which fails the test.
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(saved.toString())));
		} finally {
			editor.close();
			// The example simulation is static and shared by all tests, so the added property and
			// the context are removed again.
			sim.removeProperty("say \"<hi> & bye\"");
			sim.setSimContext(null);
		}
	}
}
