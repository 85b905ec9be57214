/*
 * The two scopes an ActionInfo can carry: main window or study manager.
 */
package pl.rentazo.netraad.diagraad.ui;

public enum ShortcutScope {
    MAIN_WINDOW, STUDY_MANAGER;
}
