/*
 * Builds a worksheet view: an optional header row on top, an optional tool palette on the west and
 * the worksheet in the center. The header holds an optional title, a worksheet chooser when more
 * than one file is offered, and a menu button whose popup opens the property or attribute editor
 * of the worksheet's container. Picking a different file in the chooser stores its name on that
 * container and resets the simulation. The panel is the listener for its own chooser, button and
 * menu items, and tells them apart by event source.
 */
package bralaRio;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WorksheetPanel extends CustomPanel implements ItemListener, ActionListener {
   private final Panel         _headerPanel;
   private final Agentsheet _toolPalette;
   private final Agentsheet _worksheet;
   /**
    * Starts null, so the first selection in the chooser always counts as a change.
    */
   private String _currentWorksheet;

   private ImageButton  _menuButton;
   private PopupMenu     _menuPopup;

   private MenuItem      _propertyEditorItem;
   private MenuItem      _attributeEditorItem;

   public WorksheetPanel (String title, Agentsheet worksheet, Agentsheet tools, boolean toolsVisible, String[] worksheetFiles) {
      _worksheet = worksheet;
      _toolPalette = tools;
      // The header is built even when it is not shown, because building it also creates the menu
      // button and popup items that actionPerformed compares against.
      _headerPanel = createHeaderPanel (title, worksheetFiles);

      // Only a title or a chooser makes the header visible; the menu button alone does not, so an
      // empty title with one file hides the menu too.
      boolean headerVisible = !title.equals ("") || (worksheetFiles.length > 1);

      layoutContents (headerVisible, toolsVisible);
   }

   private Panel createHeaderPanel (String title, String[] worksheetFiles) {
      Panel p = new CustomPanel ();
      p.setLayout (new GridBagLayout());
      GBC gbc = new GBC();

      // The two spacers carry all the horizontal weight, so spare width goes to them and the
      // label, chooser and button keep their preferred sizes.
      p.add (new Spacer (0, 0), gbc.set (0, 0,  2, 1,  GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 100, 0));

      if (!title.equals (""))
         p.add (new Label (title), gbc.set (1, 0,   1, 1,  GridBagConstraints.NONE, GridBagConstraints.EAST, 0, 0));

      if (worksheetFiles.length > 1)
         p.add (createWorksheetChooser (worksheetFiles), gbc.set (2, 0,   1, 1,  GridBagConstraints.NONE, GridBagConstraints.CENTER, 0, 0));

      p.add (new Spacer (0, 0), gbc.set (3, 0,  2, 1,  GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 100, 0));

      p.add (createMenuButton(), gbc.set (4, 0,  1, 1,  GridBagConstraints.NONE, GridBagConstraints.EAST, 0, 0));

      return (p);
   }

   private Choice createWorksheetChooser (String[] worksheetFiles) {
      Choice chooser = new Choice ();
      for (int i=0; i < worksheetFiles.length; i++)
         chooser.add (worksheetFiles[i]);
      chooser.addItemListener (this);
      return (chooser);
   }

   private ImageButton createMenuButton () {
      _menuButton = new ImageButton (ResLoader.loadImageFully ("editor-menu.gif", null));
      _menuPopup = createEditorPopupMenu();
      _menuButton.add (_menuPopup);
      _menuButton.addActionListener (this);
      return (_menuButton);
   }

   private PopupMenu createEditorPopupMenu() {
      PopupMenu popup = new PopupMenu ("Editor Menu");

      // Labels come from resource keys; a key missing from the bundle shows as "<undefined>".
      _propertyEditorItem = new MenuItem (rsc.str("89"));
      _propertyEditorItem.addActionListener (this);
      popup.add (_propertyEditorItem);

      _attributeEditorItem = new MenuItem (rsc.str("90"));
      _attributeEditorItem.addActionListener (this);
      popup.add (_attributeEditorItem);

      return (popup);
   }

   private void layoutContents (boolean headerVisible, boolean toolsVisible) {
      setLayout (new BorderLayout (2, 2));

      if (headerVisible) add (_headerPanel, BorderLayout.NORTH);
      if (toolsVisible)  add (_toolPalette, BorderLayout.WEST);

      add (_worksheet, BorderLayout.CENTER);
   }


   public void itemStateChanged (ItemEvent evt) {
      String selectedWorksheet = (String)evt.getItem();
      // Reselecting the current name does nothing, so the simulation is reset only on a real
      // change.
      if (!selectedWorksheet.equals (_currentWorksheet)) {
         _currentWorksheet = selectedWorksheet;
         _worksheet.getContainer().XMLWorksheet = selectedWorksheet;
         _worksheet.getContainer().resetSimulation();
      }
   }


   public void actionPerformed (ActionEvent evt) {
      Object src = evt.getSource();

      if (src == _menuButton) {
         // The popup opens directly below the button: y equals the button's height.
         _menuPopup.show (_menuButton, 0, _menuButton.getSize().height);
      }
      else if (src == _propertyEditorItem) {
         PropertyEditor pe = _worksheet.getContainer()
                                       .showPropertyEditor();
         // A new closing listener is added each time the item is chosen, and it calls close on the
         // editor returned for that choice.
         pe.addWindowListener (new WindowAdapter() {
            public void windowClosing (WindowEvent evt) {
               pe.close();
            }
         });
      }
      else if (src == _attributeEditorItem) {
         AttributeEditor ae = _worksheet.getContainer()
                                        .showAttributeEditor();
         ae.addWindowListener (new WindowAdapter() {
            public void windowClosing (WindowEvent evt) {
               ae.close();
            }
         });
      }
   }

}
