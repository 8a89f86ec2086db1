package bralaRio;

import java.awt.Color;

import bralaRio.plot.PlotParameters;

////////////////////////////////////////////////////////////////
//       Attribute class
////////////////////////////////////////////////////////////////
public final class Attribute {


    private String identifier; //Identifier
    private float floatval; //Float value
	private boolean floatType;
	private String stringval;
	private boolean input;
	private boolean output;
	
	// Plotting settings for this attribute.
	private PlotParameters plotParameters;
        
    
    //Attribute constructor
    public Attribute() {
        // Default attribute: null identifier and float value 0.
        this(null, 0);
    }

    
    //Attribute constructor
    //  You specify the ID and float value
    public Attribute(String id, float fv) {
        identifier = id;
        floatval = fv;
		floatType = true;
		stringval = null;
		input = true;
		output = true;
		
		// Plotting starts disabled, with range 0 to 100 and the identifier as both labels.
		plotParameters = new PlotParameters(
			false,
			0.0, 100.0, 
			id,
			id,
			Color.red);
    }
    
    
    //Attribute constructor
    //  You specify the ID and string value
    public Attribute(String id, String sv) {
    	// Keeps float value 0 but marks the attribute as string typed.
    	this(id, 0f);
    	floatType = false;
        stringval = sv;
    }
    

    //Get the Attribute ID
    synchronized public String getIdentifier() {
        return(identifier);
    } //end getIdentifier


    //Set the ID
    synchronized void setIdentifier(String id) {
        identifier = id;
    } //end setIdentifier


    //Get the float value
    synchronized float getFloatval() {
        return(floatval);
    } //end getFloatval


    //Set the float value
    synchronized void setFloatval(float fv) {
        floatval = fv;
    } //end setFloatval

	
	boolean getFloatType() {
		return(floatType);
	}
	

	void setStringval(String sv) {
		stringval = sv;
	}


	String getStringval() {
		return(stringval);
	}
	
	public void setInput(boolean b) {
		input = b;
	}
	
	public boolean isInput() {
		return(input);
	}
	
	public void setOutput(boolean b) {
		output = b;
	}
	
	public boolean isOutput() {
		return(output);
	}

	public boolean isPlotterEnabled() {
		return(plotParameters.isPlotterEnabled());
	}

	public PlotParameters getPlotParameters() {
		return(plotParameters);
	}
}
