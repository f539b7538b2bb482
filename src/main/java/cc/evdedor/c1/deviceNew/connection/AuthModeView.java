/*
 * Lets the screen show which of the two authentication options is selected.
 */
package cc.evdedor.c1.deviceNew.connection;

public interface AuthModeView {

    void showKeyAuthUi();

    void showAudioAuthUi();
}
