package bralaRio;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class Utils {

	// Fields
	// *************************************************************************
	private final static NumberFormat _plainFormat = createPlainNumberFormat();
	private final static NumberFormat _sciFormat = createScientificNumberFormat();
	
	
	
	// Construction
	// *************************************************************************
	private Utils() {
		// This class provides only static methods.
	}
	
	
	// Dealing with Number formats
	// *************************************************************************
	private static NumberFormat createPlainNumberFormat() {
		// Uses the default locale, so the decimal separator follows it. It shows up to ten
		// fraction digits without grouping, e.g. 12345.5 gives "12345.5" in an English locale.
		NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits( 10 );
		format.setGroupingUsed( false );
		return format;
	}
	

	private static NumberFormat createScientificNumberFormat() {
		return new DecimalFormat( "0.##########E0" );
	}
	
	
	public static String formatNum( double num ) {
		if ( bestShownInScientificFormat( num ) ) {
			return _sciFormat.format( num );
		} else {
			return _plainFormat.format( num );
		}
	}
	
	/**
	 * For example, 123456 gives "1.23456E5" and 0.000001 gives "1E-6". 0.0 and -0.0 are excluded
	 * first because they would pass the small-value test.
	 */
	private static boolean bestShownInScientificFormat( double num ) {
		if ( num == 0.0 ) {
			return false;
		}
		return ( Math.abs( num ) < 1e-5 || Math.abs( num ) > 1e5 );
	}
	
	
	/**
	 * Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
	 */
	public static boolean floatEquals( double val1, double val2 ) {
		return new Double( val1 ).equals( new Double( val2 ) );
	}

	
	// Centering components on screen:
	// *************************************************************************
	// A utility method to center components on the screen like dialogs.
	public static void centerOnScreen( Component c ) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension mySize = c.getSize();
		// The component must be sized first. For example, a 200x100 window on a 1024x768 screen
		// lands at (412, 334).
		int x = ( screenSize.width - mySize.width ) / 2;
		int y = ( screenSize.height - mySize.height ) / 2;
		c.setLocation( x, y );
	}
	
}
