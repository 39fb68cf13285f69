/*
 * Exposes four REST access strings: token key, token IV, password and username.
 */
package at.billa.frischgekocht.service.properties;

public interface WcfServiceDataProvider {
	public abstract String getRestToken_Key();

	public abstract String getRestToken_IV();

	public abstract String getRestPassword();

	public abstract String getRestUsername();

}
