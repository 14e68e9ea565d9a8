/*
 * A two-method callback, one method per dialog button.
 */
package com.symevel.privatepolicydialog;

/**
 * Answer of the permission hint dialog: agreeAction for the agree button, disagreeAction for close.
 */
public interface PermissionCallback {

	void agreeAction();

	void disagreeAction();
}
