/*
 * Extends the connection authorization view with callbacks for the audio code flow: right or wrong
 * input, countdown display and whether regeneration is offered.
 */
package cc.evdedor.c1.deviceNew.connection;

public interface IAudioAuthView extends IConnAuthView {
    /**
     * 显示正确的音频输入认证码UI
     */
    void showAudioAuthCodeInputRightUi();

    /**
     * 显示错误的音频输入认证码UI
     */
    void showAudioAuthCodeInputErrorUi();

    /**
     * 显示正在等待认证码结果返回的的UI
     *
     * @param countDownValue
     */
    void showCountDownUi(Long countDownValue);

    /**
     * 是否显示 重新生成音频认证码
     *
     * @param show
     */
    void showGenerateAudioAuthCodeEnableUi(boolean show);
}
