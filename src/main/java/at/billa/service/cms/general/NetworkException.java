/*
 * Checked exception with no message or fields of its own.
 */
package at.billa.service.cms.general;

public class NetworkException extends Exception {
}
