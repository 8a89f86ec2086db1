/*
 * Reads and writes the XML text of a worksheet, a gallery and a property sheet by scanning a
 * PushbackInputStream for attribute names and tags through WWWUtilities, not by building a
 * document tree. loadAgent and loadProperty each leave the name of the following tag in the static
 * nextToken, which their calling loops test to decide whether to go on. Worksheet loading fills
 * the substrate's position and size fields, the background and the agents, then redraws. Saving
 * writes the same header and asks every cell's AgentStack to write itself. Failures are printed
 * and reported as a false result.
 */
package bralaRio;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.Writer;

/**
 * A simple XML loader and writer for AgentSheets worksheet, gallery and
 * propertysheet files.
 * @see WWWUtilities
 * @see AgentsheetsWorksheet
 */
 
public final class xmlLoader {
	/**
	 * Tag or attribute name last read; it is shared by all methods, so the loops and the helpers
	 * communicate through it.
	 */
	private static String nextToken;
	/**
	 * Limits the missing-depiction message to one per worksheet load.
	 */
	private static boolean missingDepictionNotified;
	
	private xmlLoader() {}
	
	/* Load a Worksheet from the given stream */
	public synchronized static boolean loadWorksheet(
			AgentsheetsSubstrate agentSheets, InputStream ins) {
		try {
			// Reset here so each new load can report its first missing depiction again.
			missingDepictionNotified = false;
			PushbackInputStream pbIns = new PushbackInputStream(ins);		
			// Information about the file dumped from AgentSheets, IGNORE FOR NOW
			WWWUtilities.findStringInStream("?xml", pbIns);
	        WWWUtilities.findStringInStream("version=", pbIns);
	        WWWUtilities.findStringInStream("worksheet", pbIns);
	        WWWUtilities.findStringInStream("version=", pbIns);
            WWWUtilities.findStringInStream("application=", pbIns);
	
	        // Each helper skips to "name=" and reads the quoted value after it, so x, y, width and
	        // height are taken in this order from the stream.
	        agentSheets.xmlX = readIntValue("x", pbIns);
	        agentSheets.xmlY = readIntValue("y", pbIns);
	        agentSheets.xmlWidth = readIntValue("width", pbIns);
	        agentSheets.xmlHeight = readIntValue("height", pbIns);
	
	        // Load background image for the agentsheet 
            nextToken = WWWUtilities.readToken(pbIns);
            // The token after height decides: a background attribute loads that image, while
            // anything else removes an earlier background, so a worksheet without one clears the
            // previous picture.
            if (nextToken.equalsIgnoreCase("background")) {
		    	WWWUtilities.findStringInStream("=", pbIns);
				String backgroundImageName = WWWUtilities.readString(pbIns);
				agentSheets._getWorksheet().loadBackground(backgroundImageName);
			} else {
				agentSheets._getWorksheet().removeBackground();
			}
		
	        // Read all the agents on the Worksheet:
			nextToken = WWWUtilities.beginTag(pbIns);
			// loadAgent consumes one agent and sets nextToken to the tag after it, so the loop
			// stops at the first tag that is not an agent.
			while(nextToken.equalsIgnoreCase("agent")) {
				loadAgent(agentSheets, pbIns);
			}
			pbIns.close();
		} 
		catch (Exception e) {
	        e.printStackTrace();
	        System.err.println("Error loading Worksheet");
	        try { ins.close(); } catch (IOException closing) { }
			return false;
		}
        // Reached only after a successful load; a failed load has already returned false.
        Agentsheet worksheet = agentSheets._getWorksheet();
        worksheet.invalidateAll();
        worksheet.redrawInvalidRegion();
        return true;
    }
	
	public static boolean loadWorksheet(
			AgentsheetsSubstrate agentSheets, String fileName ){
		// fileName must not be null; an empty name returns false.
		if(fileName.length() == 0){
			return false;
		}
	    try {
	    	// Unlike in loadPropertysheet, a missing resource here counts as a failure.
	    	InputStream ins = ResLoader.getResourceAsStream(fileName, agentSheets);
	    	if (ins == null) {
				System.err.println("Error loading " + fileName);
				return false;
			}
			return loadWorksheet(agentSheets, ins);
		}
		catch (Exception e) {
			System.err.println("Error loading Worksheet: " + e.getMessage());
			return false;
		}
	}
	
	private static void loadAgent(
			AgentsheetsSubstrate agentsheets, PushbackInputStream pbIns) 
				throws Exception{
		String name, depictionName;
		// Defaults used when the tag omits them: direction 4, and colour -1, meaning none was
		// given, so set_color is skipped.
		int theDirection = 4;
		int color = -1;
		// Agent and depiction names pass through NameUtils.encode before any lookup.
		name = NameUtils.encode(readValue("name", pbIns));
		int column = readIntValue("x",pbIns);
		int row = readIntValue("y",pbIns);
			
		nextToken = WWWUtilities.readToken(pbIns);
		if (nextToken.equalsIgnoreCase("depiction")) {
			WWWUtilities.findStringInStream("=", pbIns);
			depictionName = NameUtils.encode(WWWUtilities.readString(pbIns));
			nextToken = WWWUtilities.readToken(pbIns);
		}
		else {
			// Without a depiction attribute the agent's own name is used, and the token just read
			// is tested for active below.
			depictionName = name;
		}
		
		// The lookup returns -1 for an unknown name; the agent's own name is then tried. For
		// example, an agent wall whose depiction wallBroken is missing gets wall's depiction.
		int depiction = Agent.getDepictionIndex(depictionName);
		if(depiction == -1) {
			if (!missingDepictionNotified) {
				String errorMsg = "Missing depiction \""+depictionName+"\"";
				agentsheets.controls.writeMessage(errorMsg);
				missingDepictionNotified = true;
			}
			depiction = Agent.getDepictionIndex(name);
		}
		
		// Optional attributes are recognised only in the order depiction, active, direction,
		// color, each read advancing nextToken to the next one; a missing active means true.
		boolean active;
		// Get the "active" bit value
		if (nextToken.equalsIgnoreCase("active")) {
			WWWUtilities.findStringInStream("=", pbIns);
			active = WWWUtilities.readBoolean(pbIns);
			nextToken = WWWUtilities.readToken(pbIns);
		}
		else {
			active = true;
		}
		
		// Get the agent's direction, if it exists
		if (nextToken.equalsIgnoreCase("direction")) {
			WWWUtilities.findStringInStream("=", pbIns);
			theDirection = WWWUtilities.readQuotedInt(pbIns);
			nextToken = WWWUtilities.readToken(pbIns);
		}
		// Get the agent's color, if it exists
		if (nextToken.equalsIgnoreCase("color")) {
			WWWUtilities.findStringInStream("=", pbIns);
			// No token is read after color; the search for ">" below skips to the end of the
			// opening tag.
			color = WWWUtilities.readQuotedInt(pbIns);
		}

		WWWUtilities.findStringInStream(">", pbIns);
		// This tag is either an attribute child or whatever follows the agent.
		nextToken = WWWUtilities.beginTag(pbIns);
			
		Agent newAgent = 
				agentsheets.addWorksheetAgent(name,row,column,depiction);
			
		// Only active agents carry direction, color, state and attributes
		if(newAgent instanceof ActiveAgent){ 
			ActiveAgent activeAgent = ((ActiveAgent)newAgent);
			// Direction is narrowed to a byte, so 4 stays 4 while 300 becomes 44.
			activeAgent.set_direction((byte)theDirection);
			if(color != -1){
				activeAgent.set_color(color);
			}
			activeAgent.setActive(active);
			boolean attributes = false;
			while(nextToken.equalsIgnoreCase("attribute")){
				attributes = true;
				loadAttribute(activeAgent, pbIns);
				nextToken = WWWUtilities.beginTag(pbIns);
			}
			// After attributes, the closing agent tag is skipped and the next tag read, leaving
			// nextToken ready for the loop in loadWorksheet.
			if(attributes){
				WWWUtilities.findStringInStream("/agent", pbIns);
				WWWUtilities.findStringInStream(">", pbIns);
				nextToken = WWWUtilities.beginTag(pbIns);
			}
		} else if (nextToken.equalsIgnoreCase("attribute")) {
			// An agent that was not made, or is not active, skips its attributes and closing tag.
			WWWUtilities.findStringInStream("/agent", pbIns);
			WWWUtilities.findStringInStream(">", pbIns);
			nextToken = WWWUtilities.beginTag(pbIns);
		}
	}
	
	private static void loadAttribute(
			ActiveAgent agent, PushbackInputStream pbIns) throws Exception{
		String name = readValue("name", pbIns);
		float val = readFloatValue("value", pbIns);
		// Stores the value as a float under the given name; the ">" search then skips the rest of
		// the tag.
		agent.set(name, val);
		WWWUtilities.findStringInStream(">", pbIns);
	}
	
	public static boolean loadPropertysheet(
			AgentsheetsSubstrate agentSheets, String fileName){
		// A null or blank name and a resource that is not found both count as success with nothing
		// loaded.
		if(fileName == null || fileName.trim().equals("")){
			return true;
		}
		InputStream xmlStream = null;
		try {	
			xmlStream = 
					ResLoader.getResourceAsStream(fileName, agentSheets);
			if(xmlStream == null){
				return true;
			}
			PushbackInputStream pbIns = new PushbackInputStream(xmlStream);		
			
			// The first two tags are skipped without their names being checked.
			nextToken = WWWUtilities.beginTag(pbIns); //<xml
			nextToken = WWWUtilities.beginTag(pbIns); //<properties
				
			nextToken = WWWUtilities.beginTag(pbIns); //<property
			// loadProperty reads the following tag into nextToken. That is how this loop advances;
			// a property that fails to load ends it.
			while(nextToken.equalsIgnoreCase("property")){
				if (!loadProperty(agentSheets, pbIns)) {
					pbIns.close();
					return false;
				}
			}
			pbIns.close();
		} 
		catch (Exception e) {
			System.err.println("Error loading propertysheet: " + fileName);
			try { if (xmlStream != null) xmlStream.close(); } catch (IOException closing) { }
			return false;
		}
		return true;
	}
	
	private static boolean loadProperty(
			AgentsheetsSubstrate agentSheets, PushbackInputStream pbIns) 
			throws Exception{
		try {
			// name, value, input and output are read in this order; setProperty runs first, then
			// getPropertyObject returns the attribute whose input and output flags are set.
			String name = readValue("name", pbIns);
			float val = readFloatValue("value", pbIns);
			agentSheets.setProperty(name,val);	
			Attribute prop = agentSheets.getPropertyObject(name);
			
            prop.setInput(readBooleanValue("input", pbIns));
            prop.setOutput(readBooleanValue("output", pbIns));
            
			WWWUtilities.findStringInStream(">", pbIns);
            nextToken = WWWUtilities.beginTag(pbIns);
            // A plotter child is optional; without one, the tag just read is already the next one
            // for the loop in loadPropertysheet.
            if (nextToken.equals("plotter")) {
				// min and max arrive as float and widen to double. The colour int goes through
				// Color(int), which uses the low 24 bits as RGB, so 16711680 (0xFF0000) is pure
				// red.
				prop.getPlotParameters().set(
					readBooleanValue("enabled", pbIns),
					readFloatValue("min", pbIns),
					readFloatValue("max", pbIns),
					readValue("window", pbIns),
					readValue("representing", pbIns),
					new Color(readIntValue("color", pbIns)));
				// Skips past the end of the property, then reads the next tag for the loop.
				WWWUtilities.findStringInStream("</property>", pbIns);
	            nextToken = WWWUtilities.beginTag(pbIns);
            }
		} 
		catch (Exception e) {
			// A failure inside one property is printed and returned as false, which makes
			// loadPropertysheet stop and return false.
			e.printStackTrace();
	        System.err.println("Error loading a simulation property");
			return false;
		}
		return true;
	}

	/* Save a Worksheet as XML to the given writer; false when writing failed */
	public static boolean saveWorksheet(AgentsheetsSubstrate as, Writer w) {
        AgentsheetsWorksheet theWorksheet = as._getWorksheet();
        int rows = theWorksheet.rows;
        int cols = theWorksheet.columns;
        AgentStack[][] sheet = theWorksheet.agents;
        try {
        	String applicationName = "unknown";
        	SimContext authoring = as.getSimContext();
        	// Without a sim context the application attribute is written as unknown; loadWorksheet
        	// only skips past it.
        	if (authoring != null) 
        		applicationName = authoring.getApplicationName();
        		
            w.write(Constants.XML_DECL + "\n");
            w.write("<worksheet version=\"2.0\" application=\""+ applicationName + "\" x=\"");
            w.write(Integer.toString(as.xmlX));
            w.write("\" y=\"");
            w.write(Integer.toString(as.xmlY));
            w.write("\" width=\"");
            w.write(Integer.toString(as.xmlWidth));
            w.write("\" height=\"");
            w.write(Integer.toString(as.xmlHeight));
            // background is written only when present, matching the optional attribute that
            // loadWorksheet checks after height.
            if (theWorksheet.hasBackground()) {
      			w.write("\" background=\"");
      			w.write(theWorksheet.getBackgroundImageName());
      	    }
      	    w.write("\">\n");
        
            // Cells are written row by row, and each AgentStack writes its own agents.
            for (int i = 0; i < rows; i++)
                for (int j = 0; j < cols; j++)
                    sheet[i][j].saveAsXML(w);
            
            w.write("</worksheet>\n");
        } 
        catch (IOException e) {
            // On an I/O error the output may be truncated, and the caller is told so.
            System.out.println("Error saving worksheet: " + e);
            return false;
        }
        return true;
    }
	
	public static boolean loadGallery(AgentsheetsSubstrate agentSheets,
			InputStream ins){
		try {
			PushbackInputStream pbIns = new PushbackInputStream(ins);		
			// Skips ahead to the text gallery, so anything before it is ignored.
			WWWUtilities.findStringInStream("gallery", pbIns);
			nextToken = WWWUtilities.beginTag(pbIns); //<agent>
			
			while (nextToken.equalsIgnoreCase("agent")) {
				loadGalleryAgent(agentSheets,pbIns);
				nextToken = WWWUtilities.beginTag(pbIns); //<agent>
			}
			pbIns.close();           
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	
	private static void loadGalleryAgent(AgentsheetsSubstrate agentsheets,
			PushbackInputStream pbIns) throws Exception{
		String name, depictionName;
		name = NameUtils.encode(readValue("name", pbIns));
		int column = readIntValue("x",pbIns);
		int row = readIntValue("y",pbIns);
		
		// depiction is the only optional attribute; the ">" search below skips whatever follows it
		// in the tag.
		nextToken = WWWUtilities.readToken(pbIns);
		if (nextToken.equalsIgnoreCase("depiction")) {
			WWWUtilities.findStringInStream("=", pbIns);
			depictionName = NameUtils.encode(WWWUtilities.readString(pbIns));
		}
		else {
			depictionName = name;
		}
		WWWUtilities.findStringInStream(">", pbIns);
		// The index is passed on as found, without the name fallback and message that loadAgent
		// applies.
		int depiction = Agent.getDepictionIndex(depictionName);
		
		agentsheets.addGalleryAgent( name, row, column, depiction);
	}
	
	public static boolean saveGallery(
			AgentsheetsSubstrate agentsheets, Writer w) {
		
		AgentsheetsGallery gallery = agentsheets._getGallery();
		int rows = gallery.rows;
		int cols = gallery.columns;
		AgentStack[][] agents = gallery.agents;
		
		try {
    		// The gallery is written without an XML declaration; loadGallery skips to the word
    		// gallery, so it can still read this output back.
    		w.write("<gallery>\n");
			for (int i = 0; i < rows; i++)
		    	for (int j = 0; j < cols; j++)
			    	agents[i][j].saveAsXML(w);
			w.write("</gallery>\n");
		}
		catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	public static String readValue(String name, PushbackInputStream input) 
	throws IOException, WWWUtilitiesException {
    	// All four readers follow the same pattern: skip to the text name= and then read the value
    	// that follows.
    	WWWUtilities.findStringInStream(name + "=", input);
    	return WWWUtilities.readString(input);
    }
    
    public static int readIntValue(String name, PushbackInputStream input) 
	throws IOException, WWWUtilitiesException {
    	WWWUtilities.findStringInStream(name + "=", input);
    	return WWWUtilities.readQuotedInt(input);
    }
    
    public static float readFloatValue(String name, PushbackInputStream input) 
		throws IOException, WWWUtilitiesException {
    	WWWUtilities.findStringInStream(name + "=", input);
    	return WWWUtilities.readQuotedFloat(input);
    }
	
    public static boolean readBooleanValue(String name, PushbackInputStream input) 
		throws IOException, WWWUtilitiesException {
    	WWWUtilities.findStringInStream(name + "=", input);
    	// Boolean.valueOf gives true only for "true" in any letter case; "yes", "1" or an empty
    	// string give false.
    	return Boolean.valueOf(WWWUtilities.readString(input)).booleanValue();
    }
    
}
