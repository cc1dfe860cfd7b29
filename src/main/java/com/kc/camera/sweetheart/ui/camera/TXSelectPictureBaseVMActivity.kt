/*
 * Shows the device's image library in a four-column grid and lets the user pick one photo, or
 * exactly two when the type extra is 7, then forwards the picked paths to the screen chosen by
 * that type. Loading starts in initV with a storage permission request; a grant triggers
 * getSystemPhotoList, which rebuilds dataList from MediaStore. Taps on the camera tile pass a
 * camera permission check and open TXTakeCamBaseActivity, whose returned photo is registered with
 * the media library, preselected and followed by a delayed reload. choosePicture, keyed by adapter
 * position, and the two URL lists form the selection state shared by the click handler,
 * onActivityResult and tosure, which reads the URL lists when the confirm button is pressed.
 */
package com.kc.camera.sweetheart.ui.camera

import com.tbruyelle.rxpermissions2.RxPermissions

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.dialog.TXAgeSelectDialog
import com.kc.camera.sweetheart.dialog.TXPermissionsTipDialog
import com.kc.camera.sweetheart.dialog.TXRxrhTipDialog
import com.kc.camera.sweetheart.model.TXChoosePicBean
import com.kc.camera.sweetheart.adapter.TXChoosePicAdapter
import com.kc.camera.sweetheart.ui.base.BaseVMTXActivity
import com.kc.camera.sweetheart.ui.crop.TXCropBaseActivity
import com.kc.camera.sweetheart.ui.edit.TXPhotoEditBaseActivity
import com.kc.camera.sweetheart.ui.huoshan.page.BbfxActivity
import com.kc.camera.sweetheart.ui.huoshan.page.HzpActivity
import com.kc.camera.sweetheart.ui.huoshan.page.LzpxfActivity
import com.kc.camera.sweetheart.ui.huoshan.page.YPHSRxmhPictureHcActivity
import com.kc.camera.sweetheart.util.YJMmkvUtil
import com.kc.camera.sweetheart.util.YJPermissionUtil
import com.kc.camera.sweetheart.util.YJRxUtils
import com.kc.camera.sweetheart.util.YJStatusBarUtil
import com.kc.camera.sweetheart.util.YJToastUtils
import com.kc.camera.sweetheart.viewmodel.HsAiViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.io.File
import java.util.Locale

import org.greenrobot.eventbus.EventBus

/**
 * 选择照片界面
 */
class TXSelectPictureBaseVMActivity : BaseVMTXActivity<HsAiViewModel>() {

    override fun setLayoutId(): Int {
        return R.layout.activity_select_picture
    }

    /**
     * Shared by both permission prompts: showPermissionDialog reuses an existing instance, while
     * showPermissionDialog2 replaces it with a new one on each call.
     */
    private var wmPermissionsDialog: TXPermissionsTipDialog? = null
    private var rxrhTipDialog: TXRxrhTipDialog? = null

    /**
     * Request code passed to startActivityForResult in toEditType and matched again in
     * onActivityResult.
     */
    val TAKEPICTURE = 1

    var choosePicAdapter: TXChoosePicAdapter? = null
    /**
     * Read from the "type" extra, default 1. It sets the selection mode (7 means two photos,
     * anything else one), whether the header bean is added (values below 10) and the destination
     * screen in tosure.
     */
    var intentType: Int = 1 //功能类型

    /**
     * Handed to TXChoosePicAdapter by reference; getSystemPhotoList clears and refills it in
     * place, and the adapter shows the new rows after notifyDataSetChanged.
     */
    private val dataList: MutableList<TXChoosePicBean> = ArrayList()

    /**
     * Keys are adapter positions of selected rows. Its size drives the "x/2" counter in mode 7,
     * and in single mode it holds at most one key.
     */
    var choosePicture: MutableMap<Int, Boolean> = mutableMapOf()
    /**
     * Paths picked in mode 7, in tap order; tosure sends index 0 as imageUri and index 1 as
     * imageUri_one.
     */
    val chooseTwoPicUrlList = mutableListOf<String>()
    /**
     * Holds at most one path for every type except 7; tosure forwards element 0.
     */
    val chooseOnePicUrlList = mutableListOf<String>()
    var again: String? = null

    /**
     * When true, the string "111" is posted on EventBus on camera tile taps and after most
     * forwards in tosure.
     */
    var isCameraToGallery = false //判断是不是显示拍摄界面

    private var ageSelectDialog: TXAgeSelectDialog? = null

    /**
     * Reads the launch extras before building the adapter, because TXChoosePicAdapter receives
     * intentType in its constructor; then it starts the album load and wires the grid click
     * handling.
     */
    override fun initV(savedInstanceState: Bundle?) {
        val rl = findViewById<RelativeLayout>(R.id.rl)
        YJStatusBarUtil.setPaddingSmart(this, rl)
        YJStatusBarUtil.darkMode(this)
        intentType = intent.getIntExtra("type", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)

        // Four columns with vertical scrolling; the variable is typed as LinearLayoutManager,
        // which GridLayoutManager extends.
        val linearLayoutManager1: LinearLayoutManager = GridLayoutManager(this, 4)
        linearLayoutManager1.orientation = GridLayoutManager.VERTICAL //设置为垂直布局
        findViewById<RecyclerView>(R.id.rv).layoutManager = linearLayoutManager1
        // With no item animator, the notifyItemChanged calls made on every selection redraw the
        // cell in place instead of running the default change animation.
        findViewById<RecyclerView>(R.id.rv).itemAnimator = null
        choosePicAdapter = TXChoosePicAdapter(this, dataList, intentType)
        findViewById<RecyclerView>(R.id.rv).adapter = choosePicAdapter
        // The album is filled only from inside the permission callback, so the grid stays empty
        // until storage access is granted.
        checkAndRequestPermission() //检索系统相册
        // Two-photo mode starts its counter at 0/2 and shows the TXRxrhTipDialog, which is created
        // once and then reused.
        if (intentType==7){
            findViewById<TextView>(R.id.tv_sure).text = "下一步0/2"
            if (rxrhTipDialog == null) {
                rxrhTipDialog = TXRxrhTipDialog(this)
            }
            rxrhTipDialog!!.show()
        }else{
            findViewById<TextView>(R.id.tv_sure).text = "下一步"
        }
        // Span sizes out of four columns: position 2 takes three columns and every other position
        // takes one. For example, positions 0, 1 and 2 would need 1 + 1 + 3 = 5 columns, so
        // position 2 wraps to the next row.
        choosePicAdapter!!.setGridSpanSizeLookup { gridLayoutManager, position, count ->
            when (position) {
                1 -> 1
                2 -> 3
                else -> 1
            }
        }
        choosePicAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as TXChoosePicBean
            when (view.id) {
                R.id.iv_camera -> {
                    if (isCameraToGallery) {//是拍摄界面
                        // Posted before the permission check, so subscribers receive it even when
                        // the camera never opens.
                        EventBus.getDefault().post("111")
                    }
                    checkAndRequestPermission2() //启动相机
                }

                R.id.iv_choose -> {
                    when (intentType) {
                        7 -> {
                            // Tapping a selected row deselects it; tapping an unselected row adds
                            // it only while fewer than two are picked. Example: with positions 3
                            // and 5 picked, tapping 8 shows the toast and changes nothing, while
                            // tapping 5 removes it and leaves 3.
                            if (choosePicture.containsKey(position)) {
                                choosePicture.remove(position)
                                choosePicAdapter!!.deleteChooseTwoPicture(position)
                                chooseTwoPicUrlList.remove(bean.url)
                            }else{
                                if (choosePicture.size< 2){
                                    choosePicture[position] = true
                                    chooseTwoPicUrlList.add(bean.url)
                                    choosePicAdapter!!.setChooseTwoPicture(position, true)
                                }else{
                                    YJToastUtils.showLong("至多选择2张照片哦~")
                                }
                            }

                            // Rebinding only the tapped row is enough here, because no other row's
                            // selection changes in this mode.
                            adapter.notifyItemChanged(position)
                            if (choosePicture.isEmpty()) {
                                findViewById<TextView>(R.id.tv_sure).text = "下一步0/2"
                            } else {
                                findViewById<TextView>(R.id.tv_sure).text = "下一步${choosePicture.size}/2"
                            }
                        }
                        else -> {
                            // Single mode: tapping the selected row clears the selection entirely,
                            // leaving nothing to confirm. Tapping another row clears the previous
                            // pick before selecting the new one.
                            if (choosePicture.containsKey(position)) {//全部清空
                                choosePicture.clear()
                                choosePicAdapter!!.deleteAllChoosePicture()
                                chooseOnePicUrlList.clear()
                                adapter.notifyItemChanged(position)
                            } else {
                                choosePicture.clear()
                                choosePicAdapter!!.deleteAllChoosePicture()
                                chooseOnePicUrlList.clear()

                                choosePicture[position] = true
                                chooseOnePicUrlList.add(bean.url)
                                choosePicAdapter!!.setChooseOnePicture(position, true)
                                // A full refresh is needed because the previously selected row
                                // must also be redrawn, and its position is gone after clear().
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
                else -> {

                }
            }
        }

    }
    @SuppressLint("CheckResult")
    internal fun checkAndRequestPermission() {
        //申请存储权限
        val rxPermission = RxPermissions(this)
        // requestEach emits one result per entry in storagePermissions, so this callback can run
        // once per permission. When both are granted, getSystemPhotoList runs twice, and each run
        // rebuilds dataList from scratch because it clears the list first.
        rxPermission.requestEach(*storagePermissions).subscribe { permission ->
            if (permission.granted) {//全部获取时显示
                // 已获取存储权限,加载系统相册
                getSystemPhotoList(this)
            } else {
                // A result that still allows the system prompt leads to dialog type 1 (ask again);
                // a permanently blocked result leads to type 2 (open settings).
                if (permission.shouldShowRequestPermissionRationale) {//true:可再次申请
                    //弹框提示获取权限
                    showPermissionDialog(1)
                } else {//false 权限多次禁止时
                    showPermissionDialog(2)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission2() {
        // The MMKV flag isHomeFragmentReqPer2 is set before the request is made, so only the first
        // call ever goes through the system permission request. Every later call checks the grant
        // directly with YJPermissionUtil.isGran and, when the permission is missing, shows the
        // settings prompt instead of asking again.
        val boolean = YJMmkvUtil.getBoolean("isHomeFragmentReqPer2")
        if (!boolean) {
            YJMmkvUtil.set("isHomeFragmentReqPer2",true)
            //申请相机权限
            val rxPermission = RxPermissions(this)
            rxPermission.requestEach(*cameraPermissions).subscribe { permission ->
                if (permission.granted) {//全部获取时显示
                    // 已获取相机权限,打开相机
                    toEditType()
                } else {
                    // Both denial outcomes lead to the same settings prompt here, unlike the
                    // storage flow, which distinguishes them.
                    if (permission.shouldShowRequestPermissionRationale) {//true:可再次申请
                        //弹框提示获取权限
                        showPermissionDialog2()
                    } else {//false 权限多次禁止时
                        showPermissionDialog2()
                    }
                }
            }
        }else{
            if (YJPermissionUtil.isGran(cameraPermissions,this)) {//已授权
                // 已获取相机权限,打开相机
                toEditType()
            } else {
                showPermissionDialog2()
            }
        }

    }

    /**
     * The dialog instance is kept across calls, but the listener is replaced each time, so sure()
     * uses the type from the latest call: 1 re-runs the storage request and 2 opens the app
     * settings.
     */
    private fun showPermissionDialog(type: Int) {
        if (wmPermissionsDialog == null) {
            wmPermissionsDialog =
                TXPermissionsTipDialog(this, 2)
        }
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            TXPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (type == 1) {//申请权限
                    checkAndRequestPermission()
                } else {
                    YJPermissionUtil.GoToSetting(this@TXSelectPictureBaseVMActivity)
                }
            }
        })
        wmPermissionsDialog!!.show()
    }

    /**
     * Always builds a fresh mode-1 dialog whose confirm opens the app settings, and stores it in
     * wmPermissionsDialog. A later showPermissionDialog call therefore reuses this mode-1
     * instance.
     */
    private fun showPermissionDialog2() {
        wmPermissionsDialog =
            TXPermissionsTipDialog(this, 1)
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            TXPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                YJPermissionUtil.GoToSetting(this@TXSelectPictureBaseVMActivity)
            }
        })
        wmPermissionsDialog!!.show()
    }

    //打开相机
    private fun toEditType() {
        // Opens the camera screen for a result with isTake set; the captured photo comes back
        // through onActivityResult under TAKEPICTURE.
        val intent = Intent(this, TXTakeCamBaseActivity::class.java)
        intent.putExtra("isTake", true)
        startActivityForResult(intent, TAKEPICTURE)
    }

    override fun initVM(): HsAiViewModel {
        // Resolved through Koin with no qualifier and no parameters.
        return getViewModel(HsAiViewModel::class, null, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK, so a cancelled capture leaves the grid and the selection
        // untouched.
        if (requestCode == TAKEPICTURE && resultCode == -1) {
            if (data != null) {
                //完善媒体库
                val imageUri = data.getStringExtra("imageUri")
                if (imageUri != null) {

                    // The manual MediaStore insert is skipped when the uppercased manufacturer is
                    // OPPO or XIAOMI on Android 10 or later; all other devices get the row
                    // inserted before the scanner broadcast. Any exception from the insert is
                    // discarded, so the rest of this method still runs.
                    if (!(Build.MANUFACTURER.uppercase(Locale.getDefault()) == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                        if (!(Build.MANUFACTURER.uppercase(Locale.getDefault()) == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                            try {
                                val values = ContentValues()
                                values.put(MediaStore.Images.Media.DATA, imageUri)
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                                contentResolver.insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values
                                )
                            } catch (e: Exception) {

                            }
                        }
                    }

                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://$imageUri")
                        )
                    )
                    // The album is reloaded one second later rather than immediately, after the
                    // insert and scan request above. The reload goes through the permission
                    // request, so it rebuilds the list only when storage is granted.
                    Handler().postDelayed({
                        checkAndRequestPermission()
                    }, 1000)
                    // The returned photo becomes the only selection, recorded at position 1, the
                    // first row after the header bean that types below 10 get at index 0. The URL
                    // lists receive the path directly, so tosure can forward it before the delayed
                    // reload completes.
                    choosePicAdapter!!.deleteAllChoosePicture()
                    choosePicture.clear()
                    chooseTwoPicUrlList.clear()
                    chooseOnePicUrlList.clear()
                    choosePicture[1] = true
                    if (intentType == 7) {
                        chooseTwoPicUrlList.add(imageUri)
                        choosePicAdapter!!.setChooseTwoPicture(1, true)
                         findViewById<TextView>(R.id.tv_sure).text = "下一步1/2"
                    } else {
                        chooseOnePicUrlList.add(imageUri)
                        choosePicAdapter!!.setChooseOnePicture(1, true)
                         findViewById<TextView>(R.id.tv_sure).text = "下一步"
                    }
                    choosePicAdapter?.notifyItemChanged(1)
                }

            }
        }
    }

    /**
     * Rebuilds dataList with the optional header bean first, then each MediaStore row whose DATA
     * path ends in jpg, jpeg, png or bmp (in any case) and still exists on disk, in reverse cursor
     * order. It returns the accepted paths in cursor order, or null when the query yields no
     * cursor or no rows. On that early return, dataList holds only the header bean, if one was
     * added, and the adapter is not notified.
     */
    fun getSystemPhotoList(context: Context): List<String>? {
        dataList.clear()
        // TXChoosePicBean(4) is the header row; types 10 and above get no header, so their photos
        // start at position 0.
        if (intentType < 10) {
            /**小于10/区别静态和动态*/
            dataList.add(TXChoosePicBean(4))
        }

        val photoPaths: MutableList<String> = ArrayList()
        val photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver

        // No projection, selection or sort order is passed, so all columns and all rows come back
        // in the provider's default order.
        val cursor: Cursor? = contentResolver.query(photoUri, null, null, null, null)
        if (cursor == null || cursor.count <= 0) {
            cursor?.close()
            return null
        }

        while (cursor.moveToNext()) {
            val photoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // The suffix is everything after the last dot. "/DCIM/a.JPG" gives "JPG", which is
            // lowercased to "jpg" and kept, while "/Movies/b.mp4" gives "mp4" and is skipped. A
            // path with no dot has lastIndexOf -1, so the whole path becomes the suffix and fails
            // the check.
            val startIndex = photoPath.lastIndexOf(".") + 1
            val endIndex = photoPath.length

            val suffix: String = photoPath.substring(startIndex, endIndex)
            val lowercaseSuffix: String = suffix.lowercase(Locale.getDefault())

            if (lowercaseSuffix != "jpg" && lowercaseSuffix != "png" && lowercaseSuffix != "jpeg" && lowercaseSuffix != "bmp") {
                continue
            }

            // Rows whose file no longer exists are dropped, so only existing files reach the grid.
            val photoFile = File(photoPath)
            if (!photoFile.exists()) {
                continue
            }

            photoPaths.add(photoPath)
        }
        cursor.close()

        val list = mutableListOf<TXChoosePicBean>()
        // Display order is the reverse of the cursor, so the last row returned is shown first; the
        // returned photoPaths keeps cursor order.
        for (path in photoPaths.reversed()) {
            list.add(TXChoosePicBean(path,1))
        }
        dataList.addAll(list)
        choosePicAdapter?.notifyDataSetChanged()

        return photoPaths
    }

    /**
     * The confirm button is wired through YJRxUtils.doubleClick with tosure as its handler, and
     * the close button simply finishes the screen.
     */
    override fun initD() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        YJRxUtils.doubleClick(findViewById<TextView>(R.id.tv_sure),object :YJRxUtils.OnEvent{
            override fun onEventClick() {
                tosure()
            }

        })
    }

    /**
     * Routes by intentType. Type 7 needs exactly two paths and opens LzpxfActivity with both;
     * every other type needs one path. Among those, 5 or 9 open HzpActivity, 11 and 12 open
     * TXCropBaseActivity with crop_type 1 and 9, 13 to 16 open TXPhotoEditBaseActivity with
     * edit_type 1 to 4, and unlisted values such as 10 go to TXPictureHcBaseActivity.
     */
    private fun tosure() {
        if (intentType == 7) {
            if (chooseTwoPicUrlList.size == 2) {
                val intent = Intent(this, LzpxfActivity::class.java)
                intent.putExtra("type", intentType)
                intent.putExtra("imageUri", chooseTwoPicUrlList[0])
                intent.putExtra("imageUri_one", chooseTwoPicUrlList[1])
                startActivity(intent)
                finish()
                // The EventBus post comes after finish() and is sent only by types 1, 2, 3, 5, 6,
                // 7, 8, 9 and the fallback branch; types 4 and 11 to 16 never post it.
                if (isCameraToGallery) EventBus.getDefault().post("111")
            } else {
                YJToastUtils.showLong("最少选择两张图片")
            }
        }else{
            if (chooseOnePicUrlList.size>0){
                when (intentType) {
                    1 -> {
                        val intent = Intent(this, YPHSRxmhPictureHcActivity::class.java)
                        intent.putExtra("type",intentType)
                        intent.putExtra("imageUri",chooseOnePicUrlList[0])
                        startActivity(intent)
                        finish()
                        if (isCameraToGallery) EventBus.getDefault().post("111")
                    }
                    5,9 -> {
                        val intent = Intent(this, HzpActivity::class.java)
                        intent.putExtra("type",intentType)
                        intent.putExtra("imageUri",chooseOnePicUrlList[0])
                        startActivity(intent)
                        finish()
                        if (isCameraToGallery) EventBus.getDefault().post("111")
                    }
                    2,3,6 -> {
                        val intent = Intent(this, LzpxfActivity::class.java)
                        intent.putExtra("type",intentType)
                        intent.putExtra("imageUri",chooseOnePicUrlList[0])
                        startActivity(intent)
                        finish()
                        if (isCameraToGallery) EventBus.getDefault().post("111")
                    }
                    4 -> {//老化遮罩
                        if (ageSelectDialog == null) {
                            ageSelectDialog = TXAgeSelectDialog(this) //选择目标年龄弹框
                        }
                        // The age dialog is created once and reused, and its listener is replaced
                        // on every confirm tap. This screen finishes only when an age is chosen;
                        // the listener then reads chooseOnePicUrlList[0] and forwards it with
                        // target_age to LzpxfActivity.
                        ageSelectDialog!!.setOnSelectButtonListener(object :
                            TXAgeSelectDialog.OnSelectQuitListener {
                            override fun sure(age: Int) {
                                val intent =
                                    Intent(
                                        this@TXSelectPictureBaseVMActivity,
                                        LzpxfActivity::class.java
                                    )
                                intent.putExtra("type",intentType)
                                intent.putExtra("imageUri",chooseOnePicUrlList[0])
                                intent.putExtra("target_age", age) //目标年龄 +  原片
                                startActivity(intent)
                                finish()
                            }
                        })
                        ageSelectDialog!!.show()
                    }
                    8 -> {//视频编辑
                        val intent = Intent(this, BbfxActivity::class.java)
                        intent.putExtra("type",intentType)
                        intent.putExtra("imageUri",chooseOnePicUrlList[0])
                        startActivity(intent)
                        finish()
                        if (isCameraToGallery) EventBus.getDefault().post("111")
                    }
                    11 -> {
                        val intent = Intent(this, TXCropBaseActivity::class.java)
                        intent.putExtra("crop_type",1)
                        intent.putExtra("imageUri",chooseOnePicUrlList[0])
                        startActivity(intent)
                        finish()
                    }
                    12 -> {
                        val intent = Intent(this, TXCropBaseActivity::class.java)
                        intent.putExtra("crop_type",9)
                        intent.putExtra("imageUri",chooseOnePicUrlList[0])
                        startActivity(intent)
                        finish()
                    }
                    13->{
                        val intent = Intent(this,
                            TXPhotoEditBaseActivity::class.java)
                        intent.putExtra("edit_type",1)
                        intent.putExtra("imageUri",chooseOnePicUrlList[0])
                        startActivity(intent)
                        finish()
                    }
                    14->{
                        val intent = Intent(this,
                            TXPhotoEditBaseActivity::class.java)
                        intent.putExtra("edit_type",2)
                        intent.putExtra("imageUri",chooseOnePicUrlList[0])
                        startActivity(intent)
                        finish()
                    }
                    15->{
                        val intent = Intent(this,
                            TXPhotoEditBaseActivity::class.java)
                        intent.putExtra("edit_type",3)
                        intent.putExtra("imageUri",chooseOnePicUrlList[0])
                        startActivity(intent)
                        finish()
                    }
                    16->{
                        val intent = Intent(this,
                            TXPhotoEditBaseActivity::class.java)
                        intent.putExtra("edit_type",4)
                        intent.putExtra("imageUri",chooseOnePicUrlList[0])
                        startActivity(intent)
                        finish()
                    }
                    else -> {//智能换背景
                        val intent = Intent(this, TXPictureHcBaseActivity::class.java)
                        intent.putExtra("type",intentType)
                        intent.putExtra("imageUri",chooseOnePicUrlList[0])
                        startActivity(intent)
                        finish()
                        if (isCameraToGallery) EventBus.getDefault().post("111")
                    }
                }
            }else{
                YJToastUtils.showLong("未选择照片")
            }
        }

    }

    /**
     * storagePermissions is requested for album access, and each permission outcome is handled on
     * its own.
     */
    val storagePermissions: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * The only permission requested before opening TXTakeCamBaseActivity.
     * checkAndRequestPermission2 checks it through RxPermissions on the first call and through
     * YJPermissionUtil.isGran afterwards.
     */
    private val cameraPermissions: Array<String> = arrayOf(
        Manifest.permission.CAMERA,
    )

    override fun startObserve() {
    }

}
