import bralaRio.ActiveAgent;

/** Stays where it is put. */
public class rock extends ActiveAgent {
}
