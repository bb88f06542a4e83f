/*
 * Unchecked exception whose message carries the INSEL error line that stopped a run.
 */
package eu.weldanor.simulation_plugins.insel;

/**
 * Error raised by INSEL
 *
 */
public class InselError extends RuntimeException {

	private static final long serialVersionUID = 7506105813339058231L;

	public InselError(String s) {
		super(s);
	}
}
