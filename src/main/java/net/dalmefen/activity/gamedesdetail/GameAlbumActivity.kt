/*
 * Shows a game's album as a two-column grid with pull-to-refresh, loading through loadImagesInfo
 * or imageMW depending on the fromType intent extra. onCreate reads the extra, wires refresh and
 * item clicks, covers the list with placeholders and starts the first load. The presenter answers
 * through showImagesInfo, which unveils the list, ends the refresh and replaces the adapter data.
 * Tapping a video row opens the player with its url and thumbnail, while tapping a picture opens
 * the full-screen viewer.
 */
package net.dalmefen.activity.gamedesdetail

import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.videoplayer.NewVideoPlayerActivity
import net.dalmefen.base.BaseActivity
import net.dalmefen.view.decoration.GridSpacingItemDecorationTwo
import net.dalmefen.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.intentFor

class GameAlbumActivity : BaseActivity<GameAlbumView, GameAlbumPresenter>(), GameAlbumView {


    override var presenter: GameAlbumPresenter = GameAlbumPresenterImpl()
    private val albumAdapter: AlbumAdapter=AlbumAdapter(ArrayList())

    /**
     * "1" selects loadImagesInfo; any other value selects imageMW.
     */
    private var fromType = "1"

    override fun getTopTitle(): String {
        return "相册"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gamealbum)
        // Must run before the first load below, which branches on fromType.
        getFromIntentData()
        val refresh = findViewById<SmartRefreshLayout>(R.id.gamealbum_refrsh)
        refresh.setEnableRefresh(true)
        refresh.setEnableLoadmore(false)
        refresh.setRefreshHeader(
            MyRefreshHeader(refresh.context).apply {
                setPrimaryColors(Color.WHITE)
            })
        // A refresh repeats the load chosen by fromType with the gameName extra, which may be
        // null.
        refresh.setOnRefreshListener {
            if (fromType == "1")
                presenter.loadImagesInfo(intent.getStringExtra("gameName"))
            else {
                presenter.imageMW(intent.getStringExtra("gameName"))

            }
        }

        albumAdapter.setOnItemClickListener { adapter, view, position ->
            val dataItem=adapter.data[position] as AlbumEntity
            if(dataItem.video!=null){
                startActivity(intentFor<NewVideoPlayerActivity>(
                    "url" to dataItem.video?.url,
                    "imageUrl" to dataItem.video?.img))
            }else{
                dataItem.pic?.let { albumAdapter.showBigImage(position, it) }
            }
        }
        findViewById<VeilRecyclerFrameView>(R.id.gamealbum_contentlist).apply {
            setLayoutManager(GridLayoutManager(this@GameAlbumActivity, 2))
            getRecyclerView().addItemDecoration(
                GridSpacingItemDecorationTwo(2, getResources().getDimension(R.dimen.qb_px_8).toInt(),
                    resources.getDimension(R.dimen.qb_px_8).toInt(),
                    false)
            )
            setAdapter(albumAdapter)
            // The ten placeholder rows stay shown until showImagesInfo calls unVeil.
            addVeiledItems(10)
            veil()
        }
        if (fromType == "1") {
            presenter.loadImagesInfo(intent.getStringExtra("gameName"))
        } else {
            presenter.imageMW(intent.getStringExtra("gameName"))
        }
    }

    private fun getFromIntentData() {
        if (this.intent.hasExtra("fromType")) {
            // An extra that is present but null also falls back to "1".
            fromType = intent.getStringExtra("fromType") ?: "1"
        }
    }

    override fun showImagesInfo(info: ImagesInfoEntity?) {
        // Unveiling and ending the refresh happen even for a null info, which leaves the previous
        // list in place.
        findViewById<VeilRecyclerFrameView>(R.id.gamealbum_contentlist).unVeil()
        findViewById<SmartRefreshLayout>(R.id.gamealbum_refrsh).finishRefresh()
        if (info != null) {
            val albumList=ArrayList<AlbumEntity>()
            // A video is kept only with a non-blank url and always goes first, which is the offset
            // AlbumAdapter.showBigImage subtracts.
            if(info.video!=null&&!info.video?.url.isNullOrBlank()){
                albumList.add(AlbumEntity(info.video))
            }
            if(info.image!=null){
                for(p in info.image!!)
                    albumList.add(AlbumEntity(pic = p))
            }
            albumAdapter.setNewData(albumList)
        }
    }
}
