/*
 * Lets the user pick either a whole audio album or, for one customizable field, the album whose
 * sound that field uses, and returns the choice as an activity result. The activityType and
 * customFieldKey extras set the mode in onCreate before the list is bound. The adapter listener
 * reads rows from the shared AudioAlbumManager object and writes the user's choice back into it.
 * In field mode each tap also plays the chosen sound through one reused MediaPlayer, which is
 * released in onDestroy.
 */
package cc.evdedor.c1.setting.audioAlbum

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.evdedor.base.util.DisplayUtil
import cc.evdedor.c1.R
import cc.evdedor.c1.WebConstant
import cc.evdedor.c1.setting.bean.AudioAlbumData
import cc.evdedor.c1.setting.bean.AudioAlbumField
import cc.evdedor.c1.setting.bean.AudioAlbumProfileData
import cc.evdedor.c1.setting.bean.LocalizedInfo
import cc.evdedor.c1.setting.util.AudioAlbumManager
import cc.evdedor.c1.ui.BaseActivity
import cc.evdedor.c1.ui.CommonAdapter

class AudioAlbumListActivity : BaseActivity() {
    companion object {
        private const val TAG = "AudioAlbumListActivity"
    }

    enum class ActivityType {
        Album,
        CustomAlbumField
    }

    /**
     * Holds an ActivityType name rather than the enum, so it compares directly with the string
     * extra; album mode is the default when the extra is absent.
     */
    var type: String = ActivityType.Album.name
    var customField: String? = null
    var player: MediaPlayer? = null
    var selectedIndex: Int = 0
    /**
     * Rows for field mode, filled by filterFiled; it stays empty in album mode or when no
     * customFieldKey extra was given, which gives a list with zero rows.
     */
    var fields = arrayListOf<AudioAlbumField>()
    val adapter = CommonAdapter(this)
    private val adapterListener = object : CommonAdapter.CommonAdapterListener {
        // The row count follows the mode: album mode reads the manager's album list live, field
        // mode reads the filtered copy.
        override fun numberOfRowAtSection(section: Int) = if (type == ActivityType.Album.name) manager.albums.size else fields.size

        override fun viewHolderWithType(type: Int, itemView: View): RecyclerView.ViewHolder = when (type) {
            R.layout.adapter_common -> CommonAdapter.CellViewHolder(itemView)
            else -> object : RecyclerView.ViewHolder(itemView) {}
        }

        override fun bindCellDataAt(indexPath: CommonAdapter.IndexPath, holder: RecyclerView.ViewHolder) {
            if (holder !is CommonAdapter.CellViewHolder) return
            holder.run {
                val context: Context = this@AudioAlbumListActivity
                // Each row's divider gets an 18dp left inset, reapplied on every bind because
                // holders are reused.
                val params = divider.layoutParams as LinearLayout.LayoutParams
                params.leftMargin = DisplayUtil.dip2px(context, 18f)
                divider.layoutParams = params
                val isCustomField = type == ActivityType.CustomAlbumField.name
                val textColor: Int
                val leftImageResId: Int
                if (isCustomField) {
                    val field = fields[indexPath.row]
                    // The title comes from the profile of the album the field points to; a field
                    // whose album has no profile or no names shows an empty title.
                    val localizedInfo = manager.albumsProfileMap[field.album_key]?.album?.localized_names
                    setTitle(localizedInfo?.run {
                        LocalizedInfo.localized(context, this)
                    } ?: "")
                    isShowLeftImage(false)
                    // A row counts as chosen when its album key matches the value stored for this
                    // field, or, if none is stored yet, the selected album's key. Example: with no
                    // stored value and a selected album key "A", the row whose album_key is "A" is
                    // highlighted. customField is non-null here because fields is only filled when
                    // it is set.
                    textColor = if (field.album_key == (manager.customFields[customField!!] ?: manager.selectedAlbum!!.key!!)) {
                        leftImageResId = R.drawable.equipment_icon_del_selected
                        R.color.link_color
                    } else {
                        leftImageResId = R.drawable.equipment_icon_del_default
                        R.color.second_color
                    }
                    text.setTextColor(ContextCompat.getColor(context, textColor))
                    rightImage.setImageDrawable(ContextCompat.getDrawable(context, leftImageResId))
                    // The listener is replaced on every bind so it captures this row's field; the
                    // !! calls on media_id and album_key hold because filterFiled keeps only
                    // fields that have both.
                    holder.itemView.setOnClickListener {
                        this@AudioAlbumListActivity.selectedIndex = indexPath.row
                        // The redraw runs after this handler returns, so rebinding already sees
                        // the manager change made a few lines below.
                        adapter.notifyDataSetChanged()
                        playAac(field.media_id!!)
                        val intent = Intent()
                        intent.putExtra(AudioAlbumKeys.customFieldValue, field.album_key!!)
                        manager.customFields[customField!!] = field.album_key!!
                        // The result is only delivered when the screen finishes, so repeated taps
                        // overwrite it and the last one wins.
                        setResult(Activity.RESULT_OK, intent)
                    }
                } else {
                    val album = manager.albums.get(indexPath.row)
                    // Precondition: the manager must already hold a selected album, otherwise the
                    // !! throws while binding.
                    val selected = manager.selectedAlbum!!.id == album.id
                    val leftImageResId = if (selected) {
                        R.drawable.equipment_icon_del_selected
                    } else {
                        R.drawable.equipment_icon_del_default
                    }
                    rightImage.setImageDrawable(ContextCompat.getDrawable(context, leftImageResId))
                    val textColor = if (selected) R.color.link_color else R.color.second_color
                    val title = album.localized_names?.run {
                        LocalizedInfo.localized(context, this)
                    } ?: album.id.toString()
                    setTitle(title)
                    isShowLeftImage(false)
                    text.setTextColor(ContextCompat.getColor(context, textColor))
                    holder.itemView.setOnClickListener {
                        this@AudioAlbumListActivity.selectedIndex = indexPath.row
                        adapter.notifyDataSetChanged()
                        manager.selectedAlbum = album
                        // Choosing an album clears every stored per-field choice along with it.
                        manager.customFields = hashMapOf()
                        val intent = Intent()
                        intent.putExtra(AudioAlbumKeys.albumValue, album.key)
                        setResult(Activity.RESULT_OK, intent)
                    }
                }

            }
        }

        override fun viewTypeOfCellAt(indexPath: CommonAdapter.IndexPath): Int = R.layout.adapter_common
    }
    val manager = AudioAlbumManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_album_list)
        setSupportActionBar(findViewById<Toolbar>(cc.evdedor.c1.youtu.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // Missing extras keep the defaults: album mode and no field key.
        intent.getStringExtra(AudioAlbumKeys.activityType)?.let {
            type = it
        }
        intent.getStringExtra(AudioAlbumKeys.customFieldKey)?.let {
            customField = it
        }
        // Field rows are built once here, before the adapter is attached, so later changes to the
        // manager's profiles do not refresh the list.
        if (customField != null && type == AudioAlbumKeys.typeCustomField) {
            filterFiled(customField!!)
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter.setListener(adapterListener)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    // Collects the customizable fields with the given key that have both an album and a media id
    private fun filterFiled(fileKey: String) {
        // Empties the list first so a repeat call does not keep earlier results.
        fields.removeAll { true }
        for (entry in manager.albumsProfileMap.entries) {
            // Profiles with no field list are skipped; matches from every profile are appended in
            // map iteration order, and duplicates are kept.
            entry.value.fields?.filter {
                it.field_key == fileKey && it.enable_customized && it.album_key != null && it.media_id != null
            }?.let {
                fields.addAll(it)
            }
        }
    }

    /**
     * Streams the clip for a media id; for example, id 42 gives the base URL followed by
     * /oss/v2/download/audio/media/42.aac.
     */
    fun playAac(mediaId: Int) {
        if (player == null) {
            player = MediaPlayer()
        }
        // reset returns the player to the idle state from any state, which setDataSource requires;
        // it also stops a clip still loading or playing from an earlier tap.
        player?.reset()
        try {
            player?.setDataSource(WebConstant.C1_BASE_URL + "/oss/v2/download/audio/media/" + mediaId + ".aac")
        } catch (e: java.io.IOException) {
            // If the data source is rejected, nothing plays and no error is shown.
            return
        }
        // prepareAsync loads the remote file off the calling thread, here the UI thread from the
        // click handler; playback starts once the player is prepared.
        player?.setOnPreparedListener { it.start() }
        player?.prepareAsync()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling the field after release makes a later playAac build a fresh player instead of
        // using the released one.
        player?.run {
            release()
            player = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like Back, finishing the screen and delivering any result
        // set by a tap.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
