/*
 * Lets the user pick 2 to 6 images from the device's image store for a puzzle. initV sets up a
 * three-column grid and a horizontal strip of chosen pictures, then asks for storage permissions.
 * Each grant reloads dataList from MediaStore through getSystemPhotoList and hands it to the grid
 * adapter. Tapping a grid cell flips its bean's isChecked and adds or removes its path in
 * choosePicUrlList, which feeds the strip and the counter. The strip's delete button undoes a
 * choice. The start button opens TXPuzzleBaseActivity for a result, and a RESULT_OK reply closes
 * this screen too.
 */
package com.kc.camera.sweetheart.ui.camera

import com.tbruyelle.rxpermissions2.RxPermissions
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.adapter.TXCheckedPicAdapter
import com.kc.camera.sweetheart.adapter.TXChoosePicAdapter2
import com.kc.camera.sweetheart.dialog.TXPermissionsTipDialog
import com.kc.camera.sweetheart.model.TXChoosePicBean
import com.kc.camera.sweetheart.ui.base.BaseTXActivity
import com.kc.camera.sweetheart.util.YJPermissionUtil
import com.kc.camera.sweetheart.util.YJRxUtils
import com.kc.camera.sweetheart.util.YJStatusBarUtil
import com.kc.camera.sweetheart.util.YJToastUtils
import java.io.File
import kotlinx.android.synthetic.main.activity_choose_picture.*
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 选择拼图图片
 */
class TXChoosePictureBaseActivity : BaseTXActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_choose_picture
    }

    /**
     * Created on first use and then reused; each showPermissionDialog call replaces its button
     * listener.
     */
    private var wmPermissionsDialog: TXPermissionsTipDialog? = null
    var jigsawChoosePicAdapter: TXChoosePicAdapter2? =
        null
    var jigsawCheckedPicAdapter: TXCheckedPicAdapter =
        TXCheckedPicAdapter()
    /**
     * Request code for the puzzle screen, matched again in onActivityResult.
     */
    val PUZZLEPICTURE = 2
    var intentType = 1
    /**
     * Backing list of the grid, emptied and refilled on every permission grant.
     */
    private val dataList: MutableList<TXChoosePicBean> =
        mutableListOf()
    /**
     * Chosen file paths in the order they were tapped. This list object is handed to the strip
     * adapter and passed to the puzzle screen as "imageUriList".
     */
    val choosePicUrlList: ArrayList<String> =
        arrayListOf()

    override fun initD() {
        jigsawChoosePicAdapter =
            TXChoosePicAdapter2(dataList, intentType)
        // Adapter position 2 spans all 3 columns and so sits alone on its row; every other
        // position takes one column.
        jigsawChoosePicAdapter!!.setGridSpanSizeLookup(GridSpanSizeLookup { _, position, _ ->
            if (position == 1) {
                1
            } else if (position == 2) {
                3
            } else {
                1
            }
        })
        jigsawChoosePicAdapter!!.setOnItemChildClickListener { adapter, view, position ->

            val bean = adapter.data[position!!] as TXChoosePicBean

            // The whole file is decoded only to validate it. A null bitmap means it can't be read,
            // and the choice is left unchanged.
            val bitmap = BitmapFactory.decodeFile(bean.url)
            if (null == bitmap) {
                YJToastUtils.showShort("该图片显示错误，请选择其他图片")
            } else {
                // Only the height is limited. A 2000×4000 image is refused, while a 5000×2000 one
                // passes.
                if (bitmap.height > 3000) {
                    YJToastUtils.showShort("该图片过大，请选择其他图片")
                } else {

                    // The decode and size checks run for any child click, but only the main cell
                    // toggles the selection.
                    if (view!!.id == R.id.item_choose_picture_main) {
                        bean.isChecked = !bean.isChecked

                        if (bean.isChecked) {
                            choosePicUrlList.add(bean!!.url)
                        } else {
                            choosePicUrlList.remove(bean!!.url)
                        }

                        jigsawChoosePicAdapter!!.notifyItemChanged(position)
                        jigsawCheckedPicAdapter.setList(choosePicUrlList)


                        // Keeps the most recently chosen picture in view in the strip.
                        if (choosePicUrlList.size > 0) {
                            choose_picture_recycler_checked.smoothScrollToPosition(choosePicUrlList.size - 1)
                        }
                        choose_picture_selected_quantity.text = choosePicUrlList.size.toString()
                    }
                }
            }
        }
        choose_picture_recycler_list.adapter = jigsawChoosePicAdapter
    }

    override fun initV(savedInstanceState: Bundle?) {

        YJStatusBarUtil.setPaddingSmart(this, choose_picture_rl)
        YJStatusBarUtil.darkMode(this)

        // Defaults apply when the launching intent omits these extras: type 1, no "again" value,
        // and false.
        intentType = intent.getIntExtra("type", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)

        val gridLayoutManager =
            GridLayoutManager(
                this,
                3
            )
        gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
        choose_picture_recycler_list.layoutManager = gridLayoutManager
        // With no item animator, notifyItemChanged redraws the toggled cell without a change
        // animation.
        choose_picture_recycler_list.itemAnimator = null

        val mLayoutManager2 = LinearLayoutManager(this)
        mLayoutManager2.orientation = LinearLayoutManager.HORIZONTAL
        choose_picture_recycler_checked.layoutManager = mLayoutManager2
        choose_picture_recycler_checked.itemAnimator = null
        choose_picture_recycler_checked.adapter = jigsawCheckedPicAdapter


        // Called here and again in onRestart, so the grid is rebuilt after the user returns, for
        // example from system settings.
        checkAndRequestPermission()

        YJRxUtils.doubleClick(choose_picture_close, object :
            YJRxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })

        YJRxUtils.doubleClick(choose_picture_start_puzzle, object :
            YJRxUtils.OnEvent {
            override fun onEventClick() {

                // The valid range is 2 to 6 inclusive: 1 picture or 7 pictures only shows a toast.
                if (choosePicUrlList.size < 2) {
                    YJToastUtils.showShort("请选择至少2张图片")
                } else {

                    if (choosePicUrlList.size > 6) {
                        YJToastUtils.showShort("图片不能超过6张")
                    } else {

                        showProgressDialog(R.string.app_generating)

                        // The progress dialog is shown for a fixed 1200 ms before the puzzle
                        // screen opens under request code PUZZLEPICTURE, on the main thread and
                        // only while this screen lives.
                        lifecycleScope.launch {
                            delay(1200)
                            dismissProgressDialog()

                            val intent = Intent(this@TXChoosePictureBaseActivity, TXPuzzleBaseActivity::class.java)
                            intent.putStringArrayListExtra("imageUriList", choosePicUrlList)

                            startActivityForResult(
                                intent,
                                PUZZLEPICTURE
                            )
                        }
                    }
                }
            }
        })


        // The bean lookup must happen before removeAt, because it reads the path at this position.
        // The !! throws if that path is no longer in the reloaded grid.
        jigsawCheckedPicAdapter!!.setOnDeleteButtonListener(object : TXCheckedPicAdapter.OnDeleteButtonListener {
            override fun delete(position: Int) {

                dataList.firstOrNull { it.url == choosePicUrlList[position] }!!.isChecked = false
                jigsawChoosePicAdapter!!.notifyDataSetChanged()

                choosePicUrlList.removeAt(position)
                jigsawCheckedPicAdapter.setList(choosePicUrlList)

                choose_picture_selected_quantity.text = choosePicUrlList.size.toString()
            }
        })
    }

    override fun onRestart() {
        super.onRestart()
        checkAndRequestPermission()
    }

    var again: String? = null
    var isCameraToGallery = false

    @SuppressLint("CheckResult")
    fun checkAndRequestPermission() {
        //初始化：实例化对象
        val rxPermission = RxPermissions(this)
        //调用Observable方法注册监听回调，需要申请的权限做为方法的参数传递进去
        rxPermission.requestEach(*ss).subscribe { permission ->
            // 根据回调的参数boolean值的类型判断是否到达
            when {
                permission.granted -> {//已获取权限
                    getSystemPhotoList(this)
                    jigsawChoosePicAdapter?.setList(dataList)
                }
                permission.shouldShowRequestPermissionRationale -> {//本来已经被拒绝（可以申请）
                    showPermissionDialog(1)
                }
                else -> {//拒绝并且勾选了不再提醒
                    showPermissionDialog(2)
                }
            }
        }
    }

    /**
     * Storage permissions requested together; each one gets its own result in
     * checkAndRequestPermission.
     */
    val ss = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    )

    @SuppressLint("Recycle")
    private fun getSystemPhotoList(context: Context): List<String>? {
        // Clearing first keeps repeated grants from duplicating grid entries.
        dataList.clear()

        val resolver: ContentResolver = context.contentResolver
        val photoList: MutableList<String> =
            ArrayList()

        // Null projection, selection and sort order return every column of every image row, in the
        // provider's default order.
        val cursor: Cursor? = resolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
            null, null, null
        )
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                // 获取图片的路径
                val name: String =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // The extension is whatever follows the last dot, so "/x/a.JPG" gives "JPG" and is
                // accepted after lowercase. A path with no dot yields the whole path and is
                // skipped.
                val file = name.substring(name.lastIndexOf(".") + 1, name.length)

                // 只保留jpg、png、jpeg和bmp格式的图片
                when (file.lowercase()) {
                    "jpg", "png", "jpeg", "bmp" -> {
                        // 判断图片路径是否存在
                        if (File(name).exists()) {
                            // Rows whose file no longer exists on disk are left out.
                            photoList.add(name)
                        }
                    }
                }
            }

            // The grid shows the rows in the reverse of the cursor's order.
            for (i in photoList.reversed()) {
                val bean =
                    TXChoosePicBean(i, 1)
                // A rebuilt grid keeps the marks of the pictures still chosen.
                bean.isChecked = i in choosePicUrlList
                dataList.add(bean)
            }
            cursor.close()
            // Returns a list only when the cursor had rows; the caller here ignores the return
            // value.
            return photoList
        }
        // With a null or empty cursor, dataList stays empty and null is returned.
        cursor?.close()
        return null
    }

    private fun showPermissionDialog(i: Int) {
        if (null == wmPermissionsDialog) {
            wmPermissionsDialog = TXPermissionsTipDialog(
                this, 2
            )
        }
        wmPermissionsDialog!!.setOnSelectButtonListener(object : TXPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                // Mode 1 comes from the rationale case, so the permissions are asked for again.
                // Mode 2, the "don't ask again" case, sends the user to the app's settings.
                if (i == 1)
                    checkAndRequestPermission()
                else
                    YJPermissionUtil.GoToSetting(this@TXChoosePictureBaseActivity)
            }
        })
        wmPermissionsDialog!!.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the puzzle screen closes this one; any other result leaves
        // the current selection in place.
        if (resultCode == Activity.RESULT_OK && requestCode == PUZZLEPICTURE) {
            finish()
        }
    }

}
