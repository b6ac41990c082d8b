/*
 * Runs a firmware update from the app to a mower over BLE and shows its progress. When the device
 * reports 14, analyzeReturn starts a read thread. That thread picks a .bin asset by mower type and
 * switch, cuts it into 2048-byte chunks, wraps each chunk as a hex frame and renumbers the frames
 * in reverse. A main-looper message then starts sending. Frames go out one at a time, each on its
 * own thread, and the next frame is sent only after both the device's 15 and the local message 18
 * have arrived, coordinated through two flags. Code 17 ends the update, refreshes the version
 * labels and posts a sticky completion event.
 */
package com.ixtevex.dayeappNew.MyFragment;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.clj.fastble.utils.HexUtil;
import com.ixtevex.dayeappNew.EventBus.EventBusUtils;
import com.ixtevex.dayeappNew.EventBus.UpdateCompleteEvent;
import com.ixtevex.dayeappNew.MyActivity.FragCollectionActivity;
import com.ixtevex.dayeappNew.MyActivity.MainActivity;
import com.ixtevex.dayeappNew.MyActivity.MowerType;
import com.ixtevex.dayeappNew.R;
import com.ixtevex.dayeappNew.common.CRC8;
import com.ixtevex.dayeappNew.common.MyLog;
import com.ixtevex.dayeappNew.util.PreferencesUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UpdateFragment extends ChildrenFragment {

    private static final String TAG = "UpdateFragment";
    /**
     * Asset name opened by readFile; this value is used only when readFile's switch leaves it
     * unchanged.
     */
    private String version = "DY1224.bin";
    private TextView tvYourVersion, tvUpdateVersion;
    /**
     * Hex frames in read order, sized to 200 in onCreate. This caps a firmware file at 200 chunks
     * of 2048 bytes and keeps every sequence number below 256, so each fits in two hex digits.
     */
    private String [] packages;
    /**
     * Number of frames filled by readFile; it sets the progress bar maximum and the base for the
     * reversed sequence numbers.
     */
    private int pakageNum = 0;    //取决于包数量
    /**
     * Reused buffer for one chunk's hex text while its frame is assembled; readFile clears it
     * before each chunk.
     */
    private StringBuilder stringBuilder;
    /**
     * One-based number of the frame now awaiting the device's 15; its index in packages is
     * currentSendNum - 1.
     */
    private int currentSendNum;
    private boolean perFrameSuccess;   //每一包数据发送成功
    private boolean perFrameChecked;   // the device's 15 came before message 18
    private ProgressBar progressBar;
    private TextView tvNotice,tvPercent,tvProcess;
    private ImageView ivUpdate;
    int mowerTypeIndex ;
    MowerType mowerType1; // 获取机型
    boolean fen; //获取开关状态

    // ====================sub thread
    private Thread readThread;
    private Thread sendThread;
    // ==================Handler message
    private final int READ_SUCESS = 1;
    private Handler sendHandler;   //发送成功的hander
    //重写onCreate
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stringBuilder = new StringBuilder();
        packages = new String[200];
        // The stored index selects the MowerType by ordinal, so it must lie within
        // MowerType.values(); the default 0 selects the first constant.
        mowerTypeIndex = PreferencesUtil.getInstance(getContext()).getInt("com.thingcom.userId",0);
        mowerType1 = MowerType.values()[mowerTypeIndex]; // 获取机型
        fen = PreferencesUtil.getInstance(getContext()).getBoolean("com.thingcom.userId1",false); // 获取分区
    }
    //重写onCreateView
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is chosen from the static FragCollectionActivity.mowerType, not mowerType1;
        // the two branches differ only in layout and in which explanation activity the image
        // opens.
        if (FragCollectionActivity.mowerType == MowerType.SIMPLE_VERSION_35){
            View view = inflater.inflate(R.layout.update_simple_layout, container,false);
            progressBar = view.findViewById(R.id.update_progress_bar);
            tvPercent = view.findViewById(R.id.tv_send_percent);
            tvPercent.setText("0%");
            tvProcess = view.findViewById(R.id.tv_send_process);
            tvProcess.setText("0/0");
            tvYourVersion = view.findViewById(R.id.tv_your_version);
            tvUpdateVersion = view.findViewById(R.id.tv_update_version);
            tvNotice = view.findViewById(R.id.update_process);
            ivUpdate = view.findViewById(R.id.iv_update_simple_photo);
            ivUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent update = new Intent(getActivityParent(), UpdateSimplePhotoActivity.class);
                    startActivity(update);
                }
            });
            setVersionInfo(pressString(InfoFragment.mowerVersionGet),pressString(MainActivity.mowerVersion));
            return view;
        }else {
            //绑定布局
            View view = inflater.inflate(R.layout.update_layout, container,false);
            progressBar = view.findViewById(R.id.update_progress_bar);
            tvPercent = view.findViewById(R.id.tv_send_percent);
            tvPercent.setText("0%");
            tvProcess = view.findViewById(R.id.tv_send_process);
            tvProcess.setText("0/0");
            //版本
            tvYourVersion = view.findViewById(R.id.tv_your_version);
            tvUpdateVersion = view.findViewById(R.id.tv_update_version);
            tvNotice = view.findViewById(R.id.update_process);
            ivUpdate = view.findViewById(R.id.iv_update_photo);//固件说明图片按键事件
            ivUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent update = new Intent(getActivityParent(), UpdatePhotoActivity.class);
                    startActivity(update);
                }
            });
            setVersionInfo(pressString(InfoFragment.mowerVersionGet),pressString(MainActivity.mowerVersion));
            return view;
        }

    }

    // 设置界面版本号
    private void setVersionInfo(String yourVersion, String versionUpdate) {
        // Each label keeps its text up to and including the first ':' and gets the new value
        // appended; nothing happens before onCreateView has bound both views.
        if (tvYourVersion!=null&&tvUpdateVersion!=null) {
            StringBuilder builder = new StringBuilder(this.tvYourVersion.getText()); //oldVersion
            StringBuilder builder1 = new StringBuilder(this.tvUpdateVersion.getText()); //newVersion
            builder.delete(builder.indexOf(":") + 1, builder.length());
            builder1.delete(builder1.indexOf(":") + 1, builder1.length());
            StringBuilder stringBuilder = new StringBuilder(yourVersion);
            stringBuilder.delete(4, stringBuilder.length()).delete(0, 2);
            StringBuilder stringBuilder1 = new StringBuilder(versionUpdate);
            stringBuilder1.delete(0, 4);
            builder.append(yourVersion);
            builder1.append("v").append(stringBuilder).append(stringBuilder1);
            this.tvYourVersion.setText(builder);
            this.tvUpdateVersion.setText(builder1);
        }
    }


    public static String pressString(int [] array)
    {
        return String.format(" v%s.%s.%s.%s", array[0], array[1], array[2], array[3]);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // sub thread: read file and modify the sequence
    private class ReadRunnable implements Runnable {
        /**
         * Main-looper handler that receives READ_SUCESS; the no-argument constructor leaves it
         * null.
         */
        private Handler mainHandler;

        public ReadRunnable() {

        }

        public ReadRunnable(Handler handler) {
            this.mainHandler = handler;

        }
        @Override
        public void run() {
            // One read ends this loop; so does an exception from readFile, which sets the interrupt flag.
            while (!Thread.currentThread().isInterrupted()) {

                try {
                    readFile(mainHandler);
                    break;

                } catch (Exception e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void readFile(Handler handler) throws Exception {

        AssetManager assets = getContext().getApplicationContext().getAssets();
        // For SIMPLE_VERSION_35 with the switch on, the default DY1224.bin is kept.
        switch (mowerType1){ // 获取机型
            case STANDARD_VERSION_35:
                if (fen==false){version= "DY12256_20190508.bin";}
                else {version = "DY11256_20190508.bin";}
                MyLog.i(TAG, version);
                break;
            case STANDARD_VERSION_42:
                if (fen==false){version= "DY02256_20190508.bin";}
                else {version = "DY12256_20190508.bin";}
                MyLog.i(TAG, version);
                break;
            case SIMPLE_VERSION_35:
                if (!fen){version = "DY00256_20190508.bin";}
                MyLog.i(TAG, version);
                break;
            default:
                break;
        }
        // An IOException here, such as a missing asset, is only logged and no READ_SUCESS is sent,
        // so sending never starts.
        try (InputStream is = assets.open(version);// open the file
             BufferedInputStream bis = new BufferedInputStream(is)) {
            byte[] bytes = new byte[2048];
            int len = 0;
            // Each update frames the firmware afresh from frame 0.
            pakageNum = 0;
            while ((len = bis.read(bytes)) != -1) {
                stringBuilder.setLength(0);
                // Copies only the len bytes just read, so a short last chunk carries no stale
                // bytes from the previous read.
                byte[] bytes1 = new byte[len];
                System.arraycopy(bytes, 0, bytes1, 0, len);
                stringBuilder.append(HexUtil.formatHexString(bytes1, false));
                // assembleFrame adds the header and CRC to the shared builder and returns its
                // text; the sequence written now is replaced later by modifySendSequence.
                packages[pakageNum] = assembleFrame(stringBuilder, pakageNum);
                pakageNum++;
            }
            // Renumbering must follow the loop, because the reversed numbers depend on the final
            // pakageNum.
            modifySendSequence();
            // Posted only after every frame is stored, so the main thread reads a complete array.
            handler.sendEmptyMessage(READ_SUCESS);
        } catch (IOException e) {
            MyLog.i(TAG, "catch"+version);
            e.printStackTrace();
        }

    }


    private void prepareFrames() {
        // Built on the main looper, so the view updates and the first send both run on the main
        // thread.
        Handler mainHandler = new Handler(Looper.getMainLooper()) {  //UI线程looper
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == READ_SUCESS) {
                       MyLog.i(TAG,"准备完毕"+packages[0]);
                    tvProcess.setText("0/"+pakageNum);
                    progressBar.setMax(pakageNum);
                    progressBar.setProgress(0);
                    tvNotice.setText(R.string.label_update_start);
                    // Blocks the explanation image while sending; code 17 in analyzeReturn makes
                    // it clickable again.
                    ivUpdate.setClickable(false);
                        sendFramesStart();

                }
            }
        };
        readThread = new Thread(new ReadRunnable( mainHandler));
        readThread.start();
    }

    //发送第一包数据
    private void sendFramesStart() {
        // sendHandler runs on the main looper. analyzeReturn updates views, so it must be called
        // there too, which keeps both flags on one thread.
        sendHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 18 marks that the current frame was written. The next frame goes out once
                // both this and the device's 15 have come, whichever comes last.
                if (msg.what == 18) {
                    MyLog.i(TAG,"此包发送成功");
                    perFrameSuccess = true;  //条件
                    if (perFrameChecked) {
                        perFrameChecked = false;
                        // The 15 handling has already advanced currentSendNum, so this sends the
                        // next frame rather than repeating one.
                        sendPerFrame( currentSendNum-1);
                        perFrameSuccess = false;
                    }
                }
            }
        };
        // Frame 1, at index 0, is the one now awaiting confirmation.
        currentSendNum = 1;
        sendPerFrame(currentSendNum-1); // send the first frame
    }

    // frame: "23" + sequence + "23" + length (low, high) + data + CRC8
    private String assembleFrame(StringBuilder stringBuilder, int sequence) {
        // The sequence written here is overwritten later by modifySendSequence; the length counts
        // data bytes, two hex characters each.
        String sequenceStr = intToHexString(sequence);
        String head = "23" + sequenceStr;

        int length = stringBuilder.length() / 2;
        // The length is written low byte first: 2048 bytes gives low 0 and high 8, written "0008";
        // 300 bytes gives low 44 and high 1, written "2c01".
        int high = length / 256;
        int low = length % 256;
        String lengthStr = intToHexString(low) + intToHexString(high);

        head += "23" + lengthStr;

        // The CRC covers only the data bytes, so a later change to the sequence needs no new CRC;
        // the mask limits it to 0..255, which is two hex digits.
        String crcStr = intToHexString(CRC8.calcCrc8(HexUtil.hexStringToBytes(stringBuilder.toString()))&0xff);

        stringBuilder.insert(0, head);
        stringBuilder.append(crcStr);

        return stringBuilder.toString();
    }

    private String intToHexString(int numToConvert) {
        // Suited to byte values 0 to 255: 10 gives "0a" and 171 gives "ab".
        String hexStr = Integer.toHexString(numToConvert);
        // values below 16 get a leading zero
        return numToConvert < 16 ? "0" + hexStr : hexStr;
    }


    //数据包顺序逆转reversed
    private void modifySendSequence() {
        if (pakageNum > 0) {
            for (int i = 0; i < pakageNum; i++) {
                StringBuilder stringBuilder = new StringBuilder(packages[i]);
                // Replaces characters 2 and 3, the sequence byte after the leading "23", so frame
                // i carries pakageNum - i - 1. With 3 frames, indices 0, 1 and 2 carry 02, 01 and
                // 00, so the last frame sent carries 00.
                packages[i] = stringBuilder.replace(2, 4, intToHexString(pakageNum -i-1)).toString();
            }
        }
    }

    // main thread to send one frame
    private void sendPerFrame(int number) {
        // Interrupts any earlier send thread before starting one for the zero-based index number.
        if (sendThread!=null){ //重新发送时，取消之前的线程
            sendThread.interrupt();
        }
        sendThread = new Thread(new SendRunnable( sendHandler, number));
        sendThread.start();
    }

    // if successfully,then send the next frame,
    // until the last one, tell the device to update the version
    public void analyzeReturn(int order) {
        // Device codes: 14 starts reading and framing, 15 confirms the current frame and 17 ends
        // the update. Code 16 only logs and falls through to default.
        switch (order) {
            case 14:
                MyLog.i(TAG,"收到开始信号");
                prepareFrames();
                break;
            case 15:
                MyLog.i(TAG,"第"+currentSendNum+"包校验成功");
                // Integer percent of confirmed frames: 3 of 10 gives 30%.
                tvPercent.setText(currentSendNum*100 / pakageNum + "%");
                tvProcess.setText(currentSendNum+"/"+pakageNum);
                progressBar.incrementProgressBy(1);
                currentSendNum ++;
                // After the last frame's 15, currentSendNum is pakageNum + 1 and the difference is
                // -1, so nothing more is sent.
                if (pakageNum - currentSendNum >= 0) {
                    // If 15 arrives before message 18, the handler of 18 sends the next frame.
                    if (perFrameSuccess) {
                        sendPerFrame( currentSendNum-1);
                        perFrameSuccess = false;
                    } else {
                        perFrameChecked = true;
                    }
                }
                break;
            case 17:
                MyLog.i(TAG,"更新成功");
                tvNotice.setText(R.string.label_update_success);
                ivUpdate.setClickable(true);
                // Both labels are built from MainActivity.mowerVersion once the update has
                // succeeded.
                setVersionInfo(pressString(MainActivity.mowerVersion),pressString(MainActivity.mowerVersion));
                // Posted as sticky, so a subscriber that registers later still receives it.
                EventBusUtils.postSticky(new UpdateCompleteEvent(this,true));
                break;
            case 16:
                MyLog.i(TAG,"此包校验失败");
            default:
                break;
        }

    }


    private void sendFrame(int sendNum) throws Exception {
        MyLog.i(TAG,"发送第"+(sendNum+1)+"包");
            // Runs on the send thread; turns the stored hex frame back into bytes and hands them,
            // with sendHandler, to bleSendFrame.
            bleSendFrame(HexUtil.hexStringToBytes(packages[sendNum]), sendHandler);
    }

    private class SendRunnable implements Runnable {
        private volatile boolean on = true;
        private int sendNum;
        private Handler sendHandler;


        public SendRunnable() {

        }
        public SendRunnable(Handler sendHandler, int i) {
            this.sendHandler = sendHandler;
            this.sendNum = i;
        }

        @Override
        public void run() {
            // An exception while sending ends this thread after logging; the frame is not resent
            // here.
            try {
                sendFrame(sendNum);
            } catch (Exception e) {
                Thread.currentThread().interrupt();
                MyLog.i(TAG, "线程终止");
            }
        }

    }

}
