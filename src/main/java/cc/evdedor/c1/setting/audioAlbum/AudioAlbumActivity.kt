/*
 * Screen where the user picks a base audio album and, per field, a replacement album, then builds
 * a custom album package and sends it to a device. The album lists, profiles, current selection
 * and per-field choices all live in the shared AudioAlbumManager, so this screen and
 * AudioAlbumListActivity talk through it rather than through intent extras. onCreate loads the
 * albums and then fills the UI. The upload button downloads the custom package, opens the
 * connection guide, and on its OK result starts UploadAudioAlbumService, whose events drive a
 * progress dialog and error hints. A countdown LiveData locks the button between uploads.
 */
package cc.evdedor.c1.setting.audioAlbum

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.evdedor.base.util.DisplayUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.R
import cc.evdedor.c1.deviceNew.connection.Router
import cc.evdedor.c1.deviceNew.version.AudioAlbumUploadTimer
import cc.evdedor.c1.deviceNew.webSocket.message.AudioAlbumPkgMessage
import cc.evdedor.c1.setting.audioAlbum.event.AudioAlbumUploadErrorEvent
import cc.evdedor.c1.setting.audioAlbum.event.AudioAlbumUploadFinishEvent
import cc.evdedor.c1.setting.audioAlbum.event.AudioAlbumUploadingEvent
import cc.evdedor.c1.setting.audioAlbum.event.StartUploadAudioAlbumEvent
import cc.evdedor.c1.setting.bean.AudioAlbumCustomData
import cc.evdedor.c1.setting.bean.AudioAlbumField
import cc.evdedor.c1.setting.bean.AudioAlbumProfileData
import cc.evdedor.c1.setting.bean.LocalizedInfo
import cc.evdedor.c1.setting.util.AudioAlbumManager
import cc.evdedor.c1.ui.BaseActivity
import cc.evdedor.c1.ui.CommonAdapter
import cc.evdedor.c1.ui.ProgressCircleView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class AudioAlbumActivity : BaseActivity(), IAudioAlbumView {

    /**
     * Shared by the album fetch and the custom-package download; each callback dismisses it
     * through a null-safe call.
     */
    private var loadingDialog: Dialog? = null
    /**
     * Created on the first progress event and reused while it is still showing; finish and error
     * events dismiss it.
     */
    private var uploadDialog: Dialog? = null

    /**
     * Holds both RxJava subscriptions and is cleared in onDestroy, so callbacks no longer reach
     * this activity's views after it is destroyed.
     */
    private val disposable = CompositeDisposable()

    /**
     * Customizable fields of the selected album's profile, rebuilt by updateField; the list shows
     * exactly one row per entry.
     */
    var fields:ArrayList<AudioAlbumField> = arrayListOf()
    val manager = AudioAlbumManager
    val adapter: CommonAdapter = CommonAdapter(this)
    val adapterListener: CommonAdapter.CommonAdapterListener = object : CommonAdapter.CommonAdapterListener {

        // The section index is ignored, so every section reports the full field count.
        override fun numberOfRowAtSection(section: Int): Int {
            return fields.size
        }

        // viewTypeOfCellAt always returns adapter_common, so the plain fallback holder only serves
        // other view types.
        override fun viewHolderWithType(type: Int, itemView: View): RecyclerView.ViewHolder {
            return if (type == R.layout.adapter_common) {
                CommonAdapter.CellViewHolder(itemView)
            } else {
                object : RecyclerView.ViewHolder(itemView) {}
            }
        }

        // The right-hand text resolves in steps. customFields maps a field_key to a chosen key,
        // and the field's own key is used when no mapping exists. That key selects a profile whose
        // album supplies the name, falling back to selectedAlbum, then album_key, then an empty
        // string. For example, with customFields {"bell" to "k2"} the "bell" row shows the
        // localized name of profile k2's album. When the key is not mapped, field_key must be
        // non-null, because the !! throws on null.
        override fun bindCellDataAt(indexPath: CommonAdapter.IndexPath, holder: RecyclerView.ViewHolder) {
            if (holder !is CommonAdapter.CellViewHolder) {
                return
            }
            val field = fields[indexPath.row]
            val fieldName = field.localized_names?.let { LocalizedInfo.localized(this@AudioAlbumActivity, it) } ?: field.media_id.toString()
            holder.setTitle(fieldName)
            val customKey = manager.customFields[field.field_key] ?: field.field_key!!
            val audioAlbumProfileData: AudioAlbumProfileData? = manager.albumsProfileMap[customKey]
            val selectAudioAlbum = audioAlbumProfileData?.album ?: manager.selectedAlbum
            val selectAlbum = selectAudioAlbum?.localized_names?.let { LocalizedInfo.localized(this@AudioAlbumActivity, it) } ?: field.album_key ?: ""

            holder.setRightText(selectAlbum)

            holder.isShowLeftImage(false)
            // The cell indent and the divider's left margin use the same 23dp, which keeps the
            // text and divider aligned.
            holder.setIndent(DisplayUtil.dip2px(this@AudioAlbumActivity, 23f))
            val layoutParams = holder.divider.layoutParams as LinearLayout.LayoutParams
            layoutParams.leftMargin = DisplayUtil.dip2px(this@AudioAlbumActivity, 23f)
            holder.divider.layoutParams = layoutParams
            // Opens the list in custom-field mode for this field_key. The OK result under request
            // code 2000 only redraws the rows, which read the choice back from the manager.
            holder.itemView.setOnClickListener {
                val intent = Intent(this@AudioAlbumActivity, AudioAlbumListActivity::class.java);
                intent.putExtra("activityType", AudioAlbumKeys.typeCustomField)
                intent.putExtra("customFieldKey", field.field_key)
                this@AudioAlbumActivity.startActivityForResult(intent, requestCodeForAudioAlbumCustom);
            }
        }

        override fun viewTypeOfCellAt(indexPath: CommonAdapter.IndexPath): Int {
            return R.layout.adapter_common
        }

    }


    companion object {
        private const val TAG = "AudioAlbumActivity"
    }

    /**
     * These three request codes let onActivityResult tell apart the base album pick, a per-field
     * pick and the device connection guide.
     */
    private val requestCodeForAudioAlbum = 1000
    private val requestCodeForAudioAlbumCustom = 2000
    private val requestCodeForConnectDevice = 3000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_album)
        setSupportActionBar(findViewById<Toolbar>(cc.evdedor.c1.youtu.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)


        findViewById<RelativeLayout>(R.id.rl_audio_album).setOnClickListener {
            val intent = Intent(this, AudioAlbumListActivity::class.java);
            intent.putExtra("activityType", AudioAlbumKeys.typeAlbum)
            startActivityForResult(intent, requestCodeForAudioAlbum);
        }

        // Flips whatever visibility the layout declares, so the list starts in the opposite state
        // to the XML, with the matching arrow icon.
        toggleRecyclerView()
        findViewById<RelativeLayout>(R.id.rl_custom_audio).setOnClickListener {
            toggleRecyclerView()
        }

        // Requires selectedAlbum to be non-null, which getAudioAlbums ensures after a successful
        // load. The package combines the base album key with every per-field choice. On success,
        // the local file from customAlbumFile is handed to the connection guide. On failure, the
        // error text is shown and the screen stays open.
        findViewById<AppCompatButton>(R.id.btn_upload).setOnClickListener {
            loadingDialog = showLoadingDialog(this)

            val customAlbum = AudioAlbumCustomData()
            customAlbum.base_album = manager.selectedAlbum!!.key
            customAlbum.fields = manager.customFields
            manager.downloadCustomAlbum(this, customAlbum)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.let {
                    val subscribe = it.subscribe({
                        loadingDialog?.dismiss()
                        val file = manager.customAlbumFile(this)
                        Logger.e(TAG, "onCreate: " + file.absolutePath)
                        startToUploadAudioAlbum(file.absolutePath)
                    }, { throwable ->
                        loadingDialog?.dismiss()
                        Logger.e(TAG, "downloadCustomAlbum-onError:" + throwable.message)
                        var errorMessage = getString(R.string.get_data_fail) + ", error = " + throwable.message;
                        hintMessageLongTime(this@AudioAlbumActivity, errorMessage)
                    })
                    disposable.add(subscribe)
                }
        }

        // The listener is set before the adapter is attached, so the first layout pass already has
        // row counts and binders.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter.setListener(adapterListener)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Runs after the adapter is attached, so the notifyDataSetChanged in setupUi refreshes a
        // live list.
        getAudioAlbums();

        // Observed with this activity as lifecycle owner. A positive value disables the button and
        // shows the remaining count, while zero or less restores the normal upload label.
        AudioAlbumUploadTimer.getAudioAlbumUploadCountDownLiveData().observe(this) {
            if (it > 0) {
                showCountDownUi(it);
            } else {
                showUploadAbleUi();
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.clear();
    }

    /**
     * On success, the first album becomes the default only when nothing is selected yet; first()
     * throws if the album list is empty. On error, the failure message is shown and the activity
     * finishes.
     */
    private fun getAudioAlbums() {
        loadingDialog = showLoadingDialog(this)

        manager.getAllAlbums()
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    loadingDialog?.dismiss()
                    if (manager.selectedAlbum == null) {
                        manager.selectedAlbum = manager.albums.first()
                    }
                    setupUi()
                }, {
                    loadingDialog?.dismiss()
                    Logger.e(TAG, "getAudioAlbums-onError:" + it.message)
                    var errorMessage = getString(R.string.get_data_fail) + ", error = " + it.message;
                    hintMessageLongTime(this@AudioAlbumActivity, errorMessage)
                    finish()
                })
                ?.let { disposable.add(it) }
    }

    /**
     * Returns without touching fields when no profiles are loaded, or when the selected key has no
     * profile, so the previous rows stay. Otherwise it keeps only fields that are customizable and
     * have both album_key and media_id.
     */
    private fun updateField() {
        if (manager.albumsProfiles.size == 0) {
            return
        }
        val key = manager.selectedAlbum?.key ?: manager.albums.first().key
        val profile = manager.albumsProfileMap[key] ?: return

        // The always-true predicate empties the list in place, so the adapter's backing list
        // object stays the same.
        fields.removeAll { true }
        profile.fields?.filter {
            it.enable_customized && it.album_key != null && it.media_id != null
        }?.let {
            fields.addAll(it)
        }
    }

    /**
     * INVISIBLE keeps the list's layout space, so the views below do not move when it is hidden.
     * The arrow shows ic_down while the list is visible and ic_right while hidden.
     */
    private fun toggleRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).visibility = if (findViewById<RecyclerView>(R.id.recyclerView).visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
        findViewById<AppCompatImageView>(R.id.iv_custom_audio_right).setImageDrawable(if (findViewById<RecyclerView>(R.id.recyclerView).visibility == View.VISIBLE) {
            ContextCompat.getDrawable(this, R.drawable.ic_down)
        } else {
            ContextCompat.getDrawable(this, R.drawable.ic_right)
        })
    }

    /**
     * Requires selectedAlbum to be non-null; the label falls back to the album id when there are
     * no localized names. It rebuilds fields because they come from the selected album's profile.
     */
    fun setupUi() {
        val selectAudioAlbum = manager.selectedAlbum!!
        val localizedName = selectAudioAlbum.localized_names?.let { LocalizedInfo.localized(this, it) } ?: selectAudioAlbum.id.toString()
        findViewById<AppCompatTextView>(R.id.tv_album_name).setText(localizedName)
        updateField()
        adapter.notifyDataSetChanged()
    }

    private fun startToUploadAudioAlbum(filepath: String) {
        Router.startConnGuideForUploadAudioAlbum(this, requestCodeForConnectDevice, filepath);
    }

    /**
     * Any non-OK result is ignored for all three request codes. The extras are only logged, and
     * the UI is redrawn from the manager's state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.i(TAG, "onActivityResult resultCode : $resultCode")
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == requestCodeForAudioAlbum) {
            Log.e("AudioAlbumActivity", "onActivityResult: " + requestCode + "  " + data?.getStringExtra("albumValue") + "  " + manager.selectedAlbum?.key)
            setupUi()
        } else if (requestCode == requestCodeForAudioAlbumCustom) {
            Log.e("AudioAlbumActivity", "onActivityResult: " + requestCode + "  " + data?.getStringExtra("customFieldValue"))
            adapter.notifyDataSetChanged()
        } else if (requestCode == requestCodeForConnectDevice) {
            handleUploadAudioAlbumResult(data)
        }
    }

    /**
     * The intent data is not read. The package path is taken again from customAlbumFile, the same
     * call whose path was given to the connection guide.
     */
    private fun handleUploadAudioAlbumResult(data: Intent?) {
        val filePath = manager.customAlbumFile(this).absolutePath;
        UploadAudioAlbumService.startUploadAudioAlbum(this, null, filePath);
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each upload event handler runs the base handler first, then updates this screen.
     */
    override fun onStartUploadAudioAlbumEvent(event: StartUploadAudioAlbumEvent) {
        super.onStartUploadAudioAlbumEvent(event);
        showAudioAlbumStartUploadUi(event);
    }

    override fun onAudioAlbumUploadingEvent(event: AudioAlbumUploadingEvent) {
        super.onAudioAlbumUploadingEvent(event);
        showAudioAlbumUploadingUi(event);
    }

    override fun onAudioAlbumUploadFinishEvent(event: AudioAlbumUploadFinishEvent) {
        super.onAudioAlbumUploadFinishEvent(event);
        showAudioAlbumUploadFinishUi(event);
    }

    override fun onAudioAlbumUploadErrorEvent(event: AudioAlbumUploadErrorEvent) {
        super.onAudioAlbumUploadErrorEvent(event);
        showAudioAlbumUploadErrorUi(event);
    }

    override fun showAudioAlbumStartUploadUi(event: StartUploadAudioAlbumEvent) {

    }

    override fun showUploadAbleUi() {
        findViewById<AppCompatButton>(R.id.btn_upload).isEnabled = true;
        findViewById<AppCompatButton>(R.id.btn_upload).setText(R.string.upload_audio_album);
    }

    /**
     * A null countdown leaves the button unchanged; otherwise the count is formatted into the
     * countdown string.
     */
    override fun showCountDownUi(countDown: Long?) {
        countDown?.let {
            findViewById<AppCompatButton>(R.id.btn_upload).isEnabled = false;
            findViewById<AppCompatButton>(R.id.btn_upload).text = String.format(getString(R.string.alarm_audio_update_countdown), countDown);
        }
    }

    /**
     * Only a reply code of 0 re-enables uploading; any other code leaves the button as it is.
     */
    override fun showAudioAlbumSetFinishUi(message: AudioAlbumPkgMessage) {
        if (message.code == 0) {
            showUploadAbleUi();
        }
    }

    /**
     * Events missing either length are skipped. Progress is a percentage: uploadLength times 100
     * divided by contentLength, so 512 of 2048 bytes gives 25.0. The dialog is cancellable neither
     * by the back key nor by touching outside, so it stays until a finish or error event.
     */
    override fun showAudioAlbumUploadingUi(event: AudioAlbumUploadingEvent) {
        if (event.uploadLength == null || event.contentLength == null) {
            return;
        }
        if (uploadDialog == null || uploadDialog?.isShowing != true) {
            uploadDialog = QMUIDialog.CustomDialogBuilder(this)
                    .setLayout(R.layout.layout_audio_album_upload_progress)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .show()
        }
        uploadDialog!!.findViewById<ProgressCircleView>(R.id.progressCircleView).setProgress(event.uploadLength!!.toDouble() * 100 / event.contentLength!!.toDouble())
    }

    override fun showAudioAlbumUploadFinishUi(event: AudioAlbumUploadFinishEvent) {
        dismissDialog(uploadDialog);
    }

    /**
     * For HTTP 4xx errors, only 404 shows the device-needs-update hint, and other 4xx codes show
     * nothing. For other errors, a numeric code is preferred over the error text, and nothing is
     * shown when both are null.
     */
    override fun showAudioAlbumUploadErrorUi(event: AudioAlbumUploadErrorEvent) {
        dismissDialog(uploadDialog);

        val code = event.code;
        val error = event.error;
        if (event.isHttp40x) {
            if (code != null && code == 404) {
                hintMessage(this, R.string.alarm_audio_upload_fail_device_need_update);
            }
        } else {
            if (code != null) {
                hintMessage(this, String.format(getString(R.string.alarm_audio_upload_fail), code))
            } else if (error != null) {
                hintMessage(this, String.format(getString(R.string.alarm_audio_upload_fail_message), error));
            }
        }
    }
}
