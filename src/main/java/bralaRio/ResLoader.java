package bralaRio;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/** Resource loader.<br><br>
  * This class loads/caches resources used by the Agentsheets Framework.
  * It is used as utilities whose functions handle identically both
  * stand-alone and applet-based applications.
  */
//----------------------------------------
public final class ResLoader {

    // Constants:
    //-----------------------------------------------
    private static final Hashtable _IMAGE_CACHE = new Hashtable(10);
    /**
     * Both caches are shared by all callers and keyed by name alone. A name cached for one applet
     * is returned for any other, and a null name throws from Hashtable.
     */
    private static final Hashtable _AUDIO_CACHE = new Hashtable(10);

    // Constructor:
    //-------------
    private ResLoader() { }

    // Public Methods:
    //-----------------

    /** Get an image using the applet whose URL is the place to start looking for the image.
      * @param name the image name to be loaded
      * @param applet the applet whose class and codebase are used to locate the image, or null
      * @return A reference to the image loaded
      */
    public static Image loadImage(String name, Applet applet) {

        Image theImage = (Image) _IMAGE_CACHE.get(name);
        if (theImage != null)
            return theImage;

        try {
            InputStream resStream = getResourceAsStream(name, applet);
            if (resStream != null) {
                int read;
                final int bufSize = 4096;
                byte[] buffer = new byte[bufSize];
                BufferedInputStream ins = new BufferedInputStream(resStream);
                ByteArrayOutputStream outs = new ByteArrayOutputStream(bufSize);
                // The whole resource is read into memory so createImage gets the complete byte
                // array.
                while ((read = ins.read(buffer)) > 0)
                    outs.write(buffer, 0, read);
                ins.close();
                outs.close();
                buffer = outs.toByteArray();
                theImage = Toolkit.getDefaultToolkit().createImage(buffer);
            }
        } catch (IOException ex) {
                // A read failure leaves the image null, so the applet codebase fallback below is
                // still tried.
                theImage = null;
        }

        // This is for applet and falls back to the pre-jdk11 way.
        if (theImage == null && applet != null) {
                theImage = applet.getImage(applet.getCodeBase(), name);
        }

        // Failures are never cached, so a later call for the same name tries again.
        if (theImage != null) {
            _IMAGE_CACHE.put(name, theImage);
        }
        return theImage;
    } // loadImage()

    /** Updates the image cache with the image specified.
      * @param name The name of the image to be updated
      * @param img The new image
      */
    static void updateImage(String name, Image img) {
        _IMAGE_CACHE.put(name, img);
    }

    // Loads the image and waits until it is fully loaded, using a MediaTracker on a dummy component.
    public static Image loadImageFully(String imageName, Applet applet) {

        Image theImage = loadImage(imageName, applet);
        if (theImage != null) {
            // MediaTracker only needs some component, so an unshown Canvas serves. On interrupt
            // the image is returned possibly incomplete.
            Component dummyComponent = new Canvas();
            MediaTracker tracker = new MediaTracker(dummyComponent);
            tracker.addImage(theImage, 0);
            try {
               tracker.waitForID(0);
            } catch (InterruptedException ex) {
                System.err.println("Interrupted while loading " + imageName);
            }
        }
        return theImage;
    }
                                                        
    /** Get a AudioClip the applet whose URL is the place to start looking for the clip.
      * If this class was loaded by ClassLoader, continue to search for the
      * specified clip in the embedded path matching the name.
      * @param name The name of the audio clip to be loaded
      * @param applet the applet
      * @return The audio clip loaded or null if one cannot be loaded.
      */
    public static AudioClip loadAudioClip(String name, Applet applet) {

        AudioClip theClip = (AudioClip) _AUDIO_CACHE.get(name);
        if (theClip != null)
            return theClip;

        try {
            final URL clipUrl = getResource(name, applet);
            // Applet.newAudioClip is reached by reflection, so any Throwable, including a missing
            // method, drops to the fallbacks below.
            final Class[] argTypes = {urlClass != null ? urlClass : (urlClass = classForName("java.net.URL"))};
            final Method m = (appletClass != null ? appletClass : (appletClass = classForName("java.applet.Applet"))).getMethod("newAudioClip", argTypes);
            // newAudioClip is static, hence the null receiver.
            theClip = (AudioClip)m.invoke(null, clipUrl);
        } catch (Throwable ex) {
                // Fallback order: the resource stream via SunAudioClip first, then the applet's
                // codebase.
                InputStream resStream = getResourceAsStream(name, applet);
                if (resStream != null)
                    theClip = createAppletAudioClip(resStream);
                if (theClip == null && applet != null) {
                    theClip = applet.getAudioClip(applet.getCodeBase(), name);
                }
        }
        if (theClip != null) {
            _AUDIO_CACHE.put(name, theClip);
        }
        return theClip;
    } // loadAudioClip()
                                                         
    /** Clears all caches. */
    public static void clear() {
        _IMAGE_CACHE.clear();
        _AUDIO_CACHE.clear();
    }

    /** Returns a listing of all the audio clips in the audio clip cache. */
    public static Enumeration getAudioClips() {
        return _AUDIO_CACHE.elements();
    }

    // Private Methods:
    //---------------------

    // Fallback that builds an audio clip from a stream; returns null on failure.
    private static AudioClip createAppletAudioClip(InputStream ins) {
        try {
            return new SunAudioClip(ins);
        } catch (Exception ex) {
            return null;
        }
    }

    // Package Private Methods:
    //---------------------------

    static URL getResource(String name, Applet applet) {

            // Class.getResource resolves a relative name against the package of the applet's
            // class, or of ResLoader when there is no applet.
            if (applet != null)
                return applet.getClass().getResource(name);
            else
                return (resLoaderClass != null ? resLoaderClass : (resLoaderClass = classForName("bralaRio.ResLoader"))).getResource(name);
    }

    /**
     * Returns an input stream for reading the specified resource belonging to
     * the specified applet.
     *
     * @param   name the resource name relative to where the same package as
     *		this class.
     * @param   applet The applet whose codebase should be used.
     * @return  an input stream for reading the resource or <code>null</code>
     *		if the resource could not be found.
     */
    static InputStream getResourceAsStream(String name, Applet applet) {
        try {
            if (applet != null)
                return applet.getClass().getResourceAsStream(name);
            else
                return (resLoaderClass != null ? resLoaderClass : (resLoaderClass = classForName("bralaRio.ResLoader"))).getResourceAsStream(name);
        } catch (Exception ex) {
                // Only reached if the class-relative lookup throws. Without an applet there is no
                // codebase to try, so the result is null.
                InputStream resStream = null;
                if (applet != null) {
                    try {
                        URL url = new URL(applet.getCodeBase(), name);
                        resStream = url.openStream();
                    } catch (IOException ioex) {
                        resStream = null;
                    }
                }
            return resStream;
        }
    }

    /**
     * These are filled lazily without locking. A race only causes the same class to be looked up
     * twice.
     */
    static Class urlClass;
    static Class appletClass;
    static Class resLoaderClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // A missing class is rethrown as an Error, not a checked exception.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
