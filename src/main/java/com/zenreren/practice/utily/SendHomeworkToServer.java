/*
 * Sends a teacher's homework corrections to the server after a confirmation dialog. When the
 * homework has audio files, it first asks the server for storage names and tokens for every file
 * that lacks one. It then uploads the files to Qiniu one at a time, with each finished upload
 * starting the next. Only after the last upload succeeds does it post the marks, comment and
 * photos. fileUploadList is state shared across these callbacks: entry 0 is the teacher's voice
 * comment when its type is 1, and the remaining entries are correction audio.
 */
package com.zenreren.practice.utily;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.FileUploadModel;
import com.zenreren.practice.modle.GetPathRequest;
import com.zenreren.practice.modle.PiGiaHomework;
import com.zenreren.practice.view.AlertDialog;
import com.zenreren.practice.view.DrawView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 发送老师批改数据到服务器
 */
public class SendHomeworkToServer {
    private PiGiaHomework homework;
    private Context context;
    /**
     * A spinner dialog for the whole send; the upload steps show and hide it through handler
     * messages.
     */
    private ProgressDialog pd;
    private ParseJson parseJson;
    /**
     * Receives the outcome: Cancle from the confirmation dialog, or Success or Fail from the
     * network steps.
     */
    private UploadResult uploadResult;
    /**
     * Chooses the is_to_square value sent with the corrections: 1 when true, 0 when false.
     */
    private boolean isShare_checked ;
    private boolean isShareAction; //是否是分享作业

    private final int SHOWDIALOG = 1 ;
    private final int HIDEDIALOG = 2 ;
    private final int UPLOAD_INFO = 3 ;

    /**
     * context must be an Activity, because dismissDialog casts it. The dialog is not cancelable,
     * so the back key can close it only through onKeyListener.
     */
    public SendHomeworkToServer (Context context, PiGiaHomework homework, UploadResult uploadResult, boolean isShareAction) {
        this.context = context;
        this.homework = homework;
        this.uploadResult = uploadResult;
        this.isShareAction = isShareAction;
        parseJson = new ParseJson(context);
        pd = new ProgressDialog(context);
        pd.setMessage("作业正在发送中");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.setOnKeyListener(onKeyListener);
    }

    public void dismissDialog () {
        if (!((Activity) context).isFinishing()&& pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * 提交发收提示
     */
    public void submitHomework (){
        // Sending is bound to the negative button and cancelling to the positive one.
        AlertDialog alertDialog = new AlertDialog(context).builder();
        alertDialog.setCancelable(false);
        alertDialog.setMsg("是否发送?");
        alertDialog.setNegativeButton("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendChekWordToServer();
            }
        });

        alertDialog.setPositiveButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling reports Cancle without showing progress or touching any files.
                uploadResult.Cancle();
            }
        });
        alertDialog.layout_check.setVisibility(View.GONE);
        alertDialog.checkBox.setVisibility(View.GONE);
        alertDialog.show();
    }

    /**
     * The entry point after confirmation. It shows progress, then fetches missing storage names,
     * uploads pending files, or posts the corrections directly when there are no files.
     */
    public void sendChekWordToServer() {
        pd.setMessage("正在上传中");
        handler.sendEmptyMessage(SHOWDIALOG);

        if (homework.fileUploadList != null && homework.fileUploadList.size() > 0) {
            // If any entry lacks file_url_path, the flow goes through the name requests first, and
            // those requests then continue into UploadFiles.
            boolean isGetPath = isGetAllPath();
            if (!isGetPath){
                getAllfileFromQingniu();
            } else {
                UploadFiles();
            }
        } else {
            if (isShare_checked) {
                sendCheckComment(1);
            }else {
                sendCheckComment(0);
            }
        }
    }

    /**
     * 上传文件列表中的文件
     */
    public void UploadFiles () {
        boolean check = false;
        int length = homework.fileUploadList.size();
        for (int i = 0 ;i<length;i++) {
            if (!homework.fileUploadList.get(i).isUploadSuccess){
                check = true;
                uploadFileToServer(homework.fileUploadList.get(i) , i);
                break;
            }
        }
        if (!check){
            if (isShare_checked) {
                sendCheckComment(1);
            }else {
                sendCheckComment(0);
            }
        }
    }


    /**
     * 上传文件到服务器
     *
     * @param fileUpload
     * @param position
     */
    public void uploadFileToServer(final FileUploadModel fileUpload , final int position) {
        File data = new File(fileUpload.file_sd_path);
        String key = fileUpload.file_url_path;
        String token = fileUpload.token;
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(data, key, token,
            new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo resInfo, JSONObject jsonObject) {
                    String code = String.valueOf(resInfo.statusCode);
                    // Only HTTP status 200 counts as success. Any other status stops the chain,
                    // hides the dialog and reports Fail.
                    if (code!=null && code.equals("200")) {
                        homework.fileUploadList.get(position).isUploadSuccess = true;
                        UploadFiles ();
                    }else {
                        handler.sendEmptyMessage(HIDEDIALOG);
                        uploadResult.Fail();
                    }
                }
            },null);
    }

    /**
     * 判断是否有作业评论ID和资源ID
     */
    public void getAllfileFromQingniu () {
        boolean check = isGetAllPath();
        if (! check) {
            getFilePathFromQingniu();
        } else {
            UploadFiles ();
        }
    }

    /**
     * 判断文件列表中的url 是否都已获取到
     * @return
     */
    public boolean isGetAllPath (){
        boolean result = true;
        try {
            int length = homework.fileUploadList.size();
            for (int i = 0 ;i< length ;i++) {
                String path = homework.fileUploadList.get(i).file_url_path;
                if (path == null || path.equals("")) {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 到后台获取七牛云路径
     * 先判断第一个语音留言是否有，有的话就获取其余的作业音频
     * 没有就获取全部
     */
    public void getFilePathFromQingniu (){
        boolean hasComment = false ;
        FileUploadModel fileUpload = homework.fileUploadList.get(0);
        if (fileUpload.type ==1) { //留言资源
            hasComment = true ;
        }
        if (hasComment) {
            if (fileUpload.file_url_path!= null && !fileUpload.file_url_path.equals("")) {
                getQingniuFile(2, homework.fileUploadList.size() - 1);
            }else {
                getQingniuFile(1, 1);
            }
        } else {
            getQingniuFile(2, homework.fileUploadList.size());
        }
    }

    /**
     * Writes the returned names into fileUploadList. Each key is request.path plus a name plus
     * ".spx", and each entry also gets the shared token and the name with ".spx" as fileName. A
     * comment-audio reply fills only entry 0, from the first name. A correction reply fills from
     * index 1 when entry 0 is a comment, and from index 0 otherwise. For example, path "a/" and
     * names ["x","y"] after a comment give entry 1 the key "a/x.spx" and entry 2 the key
     * "a/y.spx".
     */
    public void setQingniuPath(GetPathRequest request) {
        boolean hasComment = false ;
        FileUploadModel fileUpload = homework.fileUploadList.get(0);
        if (fileUpload.type ==1) { //留言资源
            hasComment = true ;
        }
        String headeer_path = request.path ;
        if (request.type.equals("task_teacher_comment_audio")) {
            String path_name = request.file_name_list[0];
            String path = headeer_path + path_name+".spx" ;
            homework.fileUploadList.get(0).file_url_path = path ;
            homework.fileUploadList.get(0).token = request.token ;
            homework.fileUploadList.get(0).fileName = path_name+".spx" ;

        } else {
            int length = request.file_name_list.length ;
            // The offset keeps correction names off the comment entry. A name list longer than the
            // entries after the offset throws IndexOutOfBoundsException, which getQingniuFile's
            // catch reports as Fail.
            if (hasComment) {
                for (int i = 0 ;i<length ;i++) {
                    String path_name = request.file_name_list[i];
                    String path = headeer_path + path_name+".spx";
                    homework.fileUploadList.get(i+1).file_url_path = path ;
                    homework.fileUploadList.get(i+1).token = request.token ;
                    homework.fileUploadList.get(i+1).fileName = path_name+".spx" ;
                }
            } else {
                for (int i = 0 ;i<length ;i++) {
                    String path_name = request.file_name_list[i];
                    String path = headeer_path + path_name+".spx";
                    homework.fileUploadList.get(i).file_url_path = path ;
                    homework.fileUploadList.get(i).token = request.token ;
                    homework.fileUploadList.get(i).fileName = path_name+".spx" ;
                }
            }
        }

    }

    /**
     * 上传作业批改信息给服务器
     */
    public void sendCheckComment(int is_to_square) {
        boolean hasComment = false ;
        if (homework.fileUploadList != null && homework.fileUploadList.size() > 0) {
            FileUploadModel fileUpload = homework.fileUploadList.get(0);
            if (fileUpload.type ==1) { //留言资源
                hasComment = true ;
            }
        }
        String correct_result = getCorrectData();
        // Encodes with flag 0, which is Base64.DEFAULT, so the output also contains line breaks.
        String correct_result_mi = new String(Base64.encode(correct_result.getBytes(), 0));
        String word_id = homework.work_id;
        HashMap<String , String> params = new HashMap<String , String>();
        params.put("work_id",word_id);
        params.put("error_num" , String.valueOf(getErrorNum()));
        params.put("correct_result",correct_result_mi);
        if (!TextUtils.isEmpty(homework.instrumentId)) {
            params.put("instrument_id" , homework.instrumentId);
        }
        if (homework.check_comment != null) {
            params.put("comment" , homework.check_comment.text);
            params.put("star" , String.valueOf(homework.check_comment.star));
        }
        if (hasComment) {
            params.put("vcomment_file_name" , homework.fileUploadList.get(0).fileName);
        } else {
            params.put("vcomment_file_name" , "");
        }
        params.put("is_to_square" , String.valueOf(is_to_square));

        ConnectionService.getInstance().serviceConnWithFileArray(context,Constant.RequestUrl.TEACHER_CORRECT_HOMEWORK,params , "photo" , homework.correct_Files , new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                Log.e("pnl" , Result);
                // The dialog is hidden before the reply is parsed, so it closes whatever the
                // result turns out to be.
                handler.sendEmptyMessage(HIDEDIALOG);

                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    boolean result = parseJson.isCommon(jsonObject);
                    if (result) {
                        uploadResult.Success();
                    } else {
                        uploadResult.Fail();
                    }
                } catch (Exception e) {
                    uploadResult.Fail();
                }
            }

            @Override
            public void getError() {
                uploadResult.Fail();
                handler.sendEmptyMessage(HIDEDIALOG);
            }
        });
    }

    /**
     * 获取批改数据
     *
     * @return
     */
    public String getCorrectData() {
        boolean uploadCheck = false ;
        if (homework.fileUploadList != null && homework.fileUploadList.size() > 0) {
            // A list that holds only the voice comment has no mark audio to remap, so the rewrite
            // is skipped.
            if (homework.fileUploadList.size()==1 && homework.fileUploadList.get(0).type== 1) {
                uploadCheck = false;
            } else {
                uploadCheck = true;
            }
        }

        if (uploadCheck && homework.viewList != null && homework.viewList.size() > 0) {
            int length = homework.viewList.size();
            for (int i = 0; i < length; i++) {
                DrawView drawView = homework.viewList.get(i);
                if (drawView.checkDatas != null && drawView.checkDatas.size() > 0) {

                    Set<Integer> mapSet = drawView.checkDatas.keySet();
                    Iterator<Integer> itor = mapSet.iterator();
                    while (itor.hasNext()) {
                        int key = itor.next();
                        String path = drawView.checkDatas.get(key).getFilePath();


                        int file_length = homework.fileUploadList.size();
                        for (int k = 0; k < file_length; k++) {
                            String sd_path = homework.fileUploadList.get(k).file_sd_path;
                            if (sd_path.equals(path)) {
                                homework.viewList.get(i).checkDatas.get(key).setFilePath(homework.fileUploadList.get(k).file_url_path);
                            }
                        }
                    }
                }
            }
        }

        Map<String, Object> errors = new HashMap<String, Object>();
        errors.put("width", homework.width);
        errors.put("height", homework.height);

        int size = homework.viewList.size();
        for (int i = 0; i < size; i++) {
            homework.viewList.get(i).getJsonCheck(errors, "page" + i);
        }
        String content = JsonUtil.objectToJson(errors);
        return content;

    }

    /**
     * 获取错误标记的数量
     */
    public int getErrorNum() {
        int num = 0;
        if (homework.viewList != null && homework.viewList.size() > 0) {

            int length = homework.viewList.size();
            for (int i = 0; i < length; i++) {
                if (homework.viewList.get(i).checkDatas != null && homework.viewList.get(i).checkDatas.size() > 0) {
                    num = homework.viewList.get(i).checkDatas.size() + num;
                }
            }
        }
        return num;
    }

    /**
     * Asks the server for count names of one kind: type 1 asks for teacher comment audio, and any
     * other value asks for correction audio. The reply's own type, not the requested one, picks
     * the next step. Comment names loop back to check for missing correction names, while
     * correction names go straight to uploading. A rejected reply, a parse failure or a network
     * error reports Fail and hides the dialog.
     */
    public void getQingniuFile (final int type, int count){
        String processUrl = Constant.RequestUrl.GET_QINGNIU_FILEPATH ;
        HashMap<String , String> params = new HashMap<String , String>();
        if (type == 1) {
            params.put("type" , "task_teacher_comment_audio");
        } else {
            params.put("type" , "task_correct_audio");
        }
        params.put("count" , String.valueOf(count));

        ConnectionService.getInstance().serviceConn(context, processUrl, params, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    boolean result = parseJson.isCommon(jsonObject);
                    if (result){
                        GetPathRequest pathRequest = parseJson.getPathRequestFromJson(jsonObject);
                        if (pathRequest.type != null && pathRequest.type.equals("task_teacher_comment_audio")) {
                            setQingniuPath(pathRequest);
                            getAllfileFromQingniu();
                        } else {
                            setQingniuPath(pathRequest);
                            UploadFiles();
                        }


                    }else {
                        uploadResult.Fail();
                        handler.sendEmptyMessage(HIDEDIALOG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadResult.Fail();
                    handler.sendEmptyMessage(HIDEDIALOG);
                }
            }

            @Override
            public void getError() {
                uploadResult.Fail();
                handler.sendEmptyMessage(HIDEDIALOG);
            }
        });
    }

    /**
     * Outcome callbacks for one send; Cancle is called only from the confirmation dialog.
     */
    public interface UploadResult {
        void Success();

        void Fail();

        void Cancle();

    }

    /**
     * Lets the back key close the non-cancelable progress dialog. Returning false leaves the key
     * event to the dialog's own handling.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissDialog();
            }
            return false;
        }
    };

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this object. Show and dismiss requests from network or upload callbacks are therefore posted
     * to that thread.
     */
    Handler handler = new Handler (){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOWDIALOG:
                    pd.show();
                    break;
                case HIDEDIALOG:
                    pd.dismiss();
                    break;
            }
        }
    };
}
