/*
 * Supplies the package's user-visible text as a list resource bundle keyed by numeric strings. The
 * keys have gaps, and several keys share a value, e.g. "74" and "75" both map to "Gray", and "37"
 * and "50" both map to "Edit". Entries containing {0} or {1} are patterns into which callers
 * substitute arguments. Some values are image file names or a default file name rather than
 * display text.
 */
package bralaRio;

import java.util.ListResourceBundle;

/**
 * Resources holds the localizable strings used by the bralaRio package.
 */
public final class Resources extends ListResourceBundle {
    
    /**
     * Each row is a key and value pair; ListResourceBundle requires String keys and throws on a
     * null key or null value when it loads the table.
     */
    private static final Object[][] _contents = { 
        
        {"2",  "[Row: {0}, Column: {1}] Agent: {2}, Depiction: {3}"},
        {"5",  "I don't know how to respond to the \"whack\" message."},
        {"6",  "I don't know how to respond to the \"operate_on\" message."},
        {"7",  "Sorry, I am just a {0}. I do not know how to react to the message: {1}"},
        
        {"13",  "Gallery"},
        {"14",  "Worksheet"},
        {"15",  "Loading Worksheet: {0}..."},
        {"16",  "No PropertySheet Specified."},
        {"17",  "Loading Property Sheet: {0}..."},
        {"18",  "PropertySheet Loaded"},
        {"19",  "Failed to load property sheet"},
        {"20",  "Not Loaded"},
        {"21",  "button-stop-on.gif"},
        {"22",  "button-stop-off.gif"},
        {"23",  "button-run-on.gif"},
        {"24",  "button-run-off.gif"},
        {"25",  "button-reset-on.gif"},
        {"26",  "button-reset-off.gif"},
        {"27",  "button-clear-on.gif"},
        {"28",  "button-clear-off.gif"},
        {"29",  "button-step-on.gif"},
        {"30",  "button-step-off.gif"},
        {"31",  "Loading..."},
        {"32",  "Attributes: {0}<{1}>"},
        {"33",  "Attributes: <no-agent-selected>"},
        {"34",  "Simulation Properties"},
        {"35",  "Add"},
        {"36",  "Delete"},
        {"37",  "Edit"},
        {"38",  "Simulation has no properties"},
        {"39",  "Selected agent has no attributes"},
        {"40",  "No agent selected in worksheet"},
        {"41",  "The random function upper limit cannot be negative: {0}"},
        {"42",  "AgentSheets Error"},
        {"44",  "Slow"},
        {"45",  "Fast"},
        {"46",  "Failed to load background image {0}\n\nPlease check that the file exists and you have\nthe necessary permission to read the file.\n\n"},
        {"47",  "OK  "},
        {"48",  "Cancel"},
        {"49",  "New"},
        {"50", "Edit"},
        {"51", "Delete"},
        {"52", "Plot"},
        {"53", "{0} already exists in the Simulation Properties.\nPlease use a different name."},
        {"54", "New Property"},
        {"55", "Property Name:"},
        {"56", "Untitled"},
        {"57", "Edit Property"},
        {"58", "Plot Simulation Property"},
        {"59", "Plot property {0}"},
        {"60", "in Window"},
        {"61", "representing"},
        {"62", "between"},
        {"63", "and"},
        {"64", "using Color"},
        {"65", "Colors"},                // group name
        {"66", "Red"},
        {"67", "Green"},
        {"68", "Blue"},
        {"69", "Cyan"},
        {"70", "Magenta"},
        {"71", "Yellow"},
        {"72", "Orange"},
        {"73", "Pink"},
        {"74", "Gray"},
        {"75", "Gray"},
        {"76", "Black"},
        {"77", "Created by AgentSheets for Windows ({0})"},
        {"78", "min/max Plot Values"},
        {"79", "max value:"},
        {"80", "min value:"},
        {"81", "Goto"},
        {"82", "time:"},
        {"83", "Set Min/Max Value..."},
        {"84", "Goto Time..."},
        {"85", "Export to Excel..."},
        {"86", "Reset"},
        {"87", "plot-data.xls"},        // export-to-excel default filename
        {"88", "No property is currently selected"},
        {"89", "Simulation Property Editor"},
        {"90", "Agent Attribute Editor"}
    };

    /**
     * Returns a two-dimensional array of the contents in the resource bundle.
     *
     * @return array of contents
     */
    @Override
    public Object[][] getContents() {
        // Returns the shared static array itself, not a copy; ListResourceBundle reads it when it
        // builds its lookup table.
        return _contents;
    }
}
