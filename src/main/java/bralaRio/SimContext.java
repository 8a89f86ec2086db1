package bralaRio;

import java.applet.AudioClip;

/** The simulation context.<br><br>
  * This interface is not intended to be used by typical Agentsheets users.
  */
//----------------------------------------------
public interface SimContext {

    /** Load the class with the given name. */
    Class loadClass(String name) throws ClassNotFoundException;

    /** Load the specified audio clip. */
    AudioClip loadAudioClip(String name);

    /** Display an error message to the user. */
    void showErrorMessage(String message);

    /** Display an informational message to the user. */
    void showInfoMessage(String message);

    /** The name of the application. */
    String getApplicationName();

    /** Speak the given text. */ 
    void textToSpeech(String text);

    /** Add a phrase for speech recognition. */
    void addPhraseForSpeechRecognition(String phrase);

    /** Stop all sounds. */
    void stopAllSounds();
}
