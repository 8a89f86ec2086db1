/*
 * Holds string keys for applet parameters, worksheet size limits and fixed strings for reading and
 * writing agents as XML, all as public static final values; the private constructor keeps the
 * class from being instantiated. Two values are built from other constants, so editing a base
 * constant changes them too.
 */
package bralaRio;

/** Various constants, grouped into sections by their usage:
 *  <UL>
 *   <LI> Agent persistence - XML - importing / exporting data</LI>
 *   <LI> Applet Parameters - constants used to easily specify applet parameters</LI>
 *   <LI> Miscelaneous</LI>
 *  </UL> 
 */
public final class Constants {

  // ---------------------------
	//
	//   Applet parameters
	//
	
	// Applet parameters
	public static final String AP_WORKSHEET_ROWS		= "WorksheetRows";
  public static final String AP_WORKSHEET_COLS		= "WorksheetColumns";
  public static final String AP_DEFAULT_WS				= "DefaultWorksheet";
  public static final String AP_ALL_WS						= "AllWorksheets";
  public static final String AP_WS_TITLE					= "WorksheetTitle";
  public static final String AP_SHOW_GALLERY			= "ShowGallery";
  public static final String AP_GALLERY_TITLE			= "GalleryTitle";
  public static final String AP_SHOW_TOOLS				= "ShowTools";
  public static final String AP_DEFAULT_TOOL			= "DefaultTool";
  public static final String AP_SHOW_BUTTONS			= "ShowButtons";
  public static final String AP_SHOW_MSGBOX				= "ShowMessageBox";
  public static final String AP_SHOW_SPEED_CTRL		= "ShowSpeedControl";
  public static final String AP_AUTOSTART					= "AutoStart";
  public static final String AP_SIMPROPS					= "SimulationProperties";
  public static final String AP_AGENTS_DRAGGABLE	= "AgentsDraggable";
  public static final String AP_AGENTS_SELECTABLE	= "AgentsSelectable";
  public static final String AP_AGENTS_CHANGEABLE	= "AgentsChangeable";
	
	// Worksheet restrictions.
	public static final int MAX_WS_ROWS						= 100;
  /**
   * The column limit equals the row limit above, so the largest worksheet is 100 by 100 cells.
   */
  public static final int MAX_WS_COLS						= 100;

  // XML - importing / exporting data
  public static final String VAT_AGENT_TYPE				= "visual_agentalk_agent";
  public static final String BG_IMAGE_DIR					= "backgrounds/";
  public static final String AUDIO_EXT 						= "au";
  /**
   * Derived from AUDIO_EXT, giving ".au"; changing AUDIO_EXT changes both values.
   */
  public static final String DOT_AUDIO_EXT				=	"." + AUDIO_EXT;
  public static final String SPEC_VERSION	  			= "2.0"; 
  public static final String ENCODING 					 	= "UTF-8";
  /**
   * ENCODING is spliced in, so the declaration reads encoding="UTF-8" and stays in step with
   * ENCODING.
   */
  public static final String XML_DECL 					 	= "<?xml version=\"1.0\" encoding=\"" + 
  																							ENCODING + "\"?>";
  // ---------------------------
  private Constants() {}
  
}
