/*
 * Holds application-wide state as public static fields that screens, adapters and handlers read
 * and write directly: live views, adapters, handlers, contexts, the current user's profile, the
 * chat partner, the reported or shared item, location values and paging counters. The class has no
 * methods, so nothing checks or orders access, and a value is only as current as its last
 * assignment. Fields declared without an initializer start as null until some caller sets them.
 * Lists are single instances created when the class loads and shared by every reader.
 */
package com.evvovia;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.danikula.videocache.HttpProxyCacheServer;
import com.next.easynavigation.view.EasyNavigationBar;
import com.wang.avi.AVLoadingIndicatorView;
import com.evvovia.Activity.ChattingActivity;
import com.evvovia.Adapter.ChatImageAdapter;
import com.evvovia.Adapter.ChattingAdapter;
import com.evvovia.Adapter.MsgChatAdapter;
import com.evvovia.Adapter.RoundChattingAdapter;
import com.evvovia.Adapter.SendImageAdapter;
import com.evvovia.Adapter.VoVideoAdapter;
import com.evvovia.Adapter.YileVideoAdapter;
import com.evvovia.Model.ChattingModel;
import com.evvovia.Model.GroundChattingModel;
import com.evvovia.Model.MsgChatModel;
import com.evvovia.Model.NetworkImageModel;
import com.evvovia.Model.SendImageModel;
import com.evvovia.Model.VoVideoModel;
import com.evvovia.Model.YIleVideoModel;
import com.zyyoona7.popup.EasyPopup;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;

/*
 * @Description 全局静态变量
 */
public class Url {
    //全局Context设置
    public static EasyNavigationBar navigationBar;
    /**
     * View fields stay null until a screen assigns them, so readers must check for null or run
     * only after that screen has set them.
     */
    public static ScrollView meScrollView;
    public static LinearLayout homevideoUpdateLL;
    public static SmoothProgressBar voHuanchong,showHuanchong;
    public static SeekBar shenheChangeSeekbar;
    /**
     * The field named ViewPager shares its name with its type, so inside this class the bare name
     * in an expression resolves to the field, not the class.
     */
    public static ViewPager voVideoViewPager,ViewPager;
    public static SeekBar voChangeSeekbar,voShowChangeSeekbar;
    public static LinearLayout voShowSeekbarText;
    public static SeekBar voSeekbar,voShowSeekbar;
    public static RelativeLayout voTopTitle,voFollowTopTitle,voMainTopTitle;
    public static  TextView voVideoFinishBack,VideoComCount;
    public static Button voFollowSearce;
    public static VideoView voVideoView,voMainVideoView,vofollowVideoView,voShenmeVideoView,voShowVideoView;
    public static TextView changeVideoLedou;
    public static AVLoadingIndicatorView vo_avi;
    public static ImageView slashBg;
    public static ImageView voVideoBg,voShowPauseBg;
    public static RelativeLayout sendComImageBox;
    public static RecyclerView sendComImageRecycler;
    public static ImageView setSendImage;
    public static Context zuijinFragment;
    public static Context VoMainFragment;
    /**
     * MyGridLayoutManager is not imported, so it resolves to a class in this same package.
     */
    public static MyGridLayoutManager meGridLayoutManager,zhuyeGridLayoutManager,vozhuyeGridLayoutManager;
    public static RecyclerView mVideoRecycler;
    public static RecyclerView mVideoFollowRecycler;
    public static RecyclerView showVideoRecycler;
    /**
     * Stored Handlers let other classes post messages to the thread whose looper each was created
     * with; they stay null until assigned.
     */
    public static Handler shenheVideoUIHandler;
    public static Handler showVideoUIHandler;
    public static FragmentManager ImageFragmentManager;
    public static TextView ChoujiangContent;
    public static Handler mainVideoUIHandler;
    public static SendImageAdapter sendImageAdapter;
    public static VoVideoAdapter voVideoAdapter;
    public static YileVideoAdapter voShowVideoAdapter;
    public static SeekBar homevideoUpdateBar;
    public static TextView homevideoUpdateText;
    public static ImageView shenheVideoBg;
    public static Context sendComImageContext;
    public static SeekBar shenheSeekbar;
    //设置聊天页面
    public static RecyclerView chatRecycler,chatImageRecycler,msgRecyclerView,mroundRecycler;
    public static TextView noticeCom,noticeComzan,noticeFensi,noticeVideoZan;
    public static ChattingAdapter chattingAdapter;//聊天信息数据
    /**
     * roundchattingActivity is typed as Context, so code that needs activity methods must cast it,
     * unlike chattingActivity below, which has the concrete type.
     */
    public static Context roundchattingActivity;//群聊测试
    public static RoundChattingAdapter roundchattingAdapter;//群聊信息数据
    public static LinearLayout chatAllContent;
    public static RelativeLayout chattingContent;
    public static ImageView noSendMessage,trueSendMessage;
    public static LinearLayout chatImageBox;
    public static ChattingActivity chattingActivity;
    public static ChatImageAdapter chatImageAdapter;
    public static Vibrator vibrator;
    public static EasyPopup mChatPop;//聊天弹窗
    public static EasyPopup mZuijinPop;
    public static MsgChatAdapter msgChatAdapter;//聊天消息数据
    /**
     * These identity fields have no initializer and start as null, unlike the ones further down
     * that start as empty strings; callers comparing or concatenating them must allow for both.
     */
    public static String payName;//支付名称
    public static String chatVideoId;//详情主页用户id
    public static String addFriendId;//添加好友的用户id
    public static String loveHerId;
    public static String reportVideoId;//举报视频的id
    public static String reportVideoTitle;//举报视频的标题
    public static String reportVideoImage;//举报视频的封面
    public static String reportUserImage;//举报用户头像
    public static String reportUserName;//举报用户名称
    public static String reportUserPhone;//举报用户手机号
    public static String reportUserId;//举报用户id
    public static String reportUseryileid;//举报用户亿乐id
    public static String shareUserimage;//分享用户头像
    public static String shareUsername;//分享用户名称
    public static String shareUserid;//分享用户id
    public static String userDesc;
    public static String userYileid;
    public static String userZhanghao;
    public static String ChoujiangData;
    public static String chatSendImage;
    //视频封面截图参数
    public static final String videopath="?x-oss-process=video/snapshot,t_5000,m_fast,w_300";
    //视频缓存代理
    public static HttpProxyCacheServer proxy;
    public static ImageView fen10yi;
    /**
     * Same-package MainActivity, typed directly so callers can reach its methods without casting.
     */
    public static MainActivity mainContext;
    //appwidth width
    public static int windowWidth=0;
    public static String  MIME_APP_ID="YOUR_MIME_APP_ID";
    /**
     * UPDATE_UP is final and set from a literal, so it is a compile-time constant and can be used
     * as a switch case label.
     */
    public static final int UPDATE_UP=1;
    public static String comMessage="";
    public static String comMessageImage="";
    /**
     * comCount and the other int counters start at 0 and change only through callers; nothing here
     * clamps them to a range.
     */
    public static int comCount=0;
    public static String tieziUserId="";
    public static String videoId="";
    public static String loveUserImage="";
    public static String loveUserId="";
    public static String loveUserName="";
    public static String loveUserRing="";
    public static int loveUserTime=0;
    public static String zhuyeloveUserImage="";
    public static String zhuyeloveUserId="";
    public static String zhuyeloveUserName="";
    public static String zhuyeloveUserRing="";
    public static int zhuyeloveUserTime=0;
    public static String zhuyeUserImage="";
    public static String zhuyeUserName="";
    public static String zhuyeUserId="";
    public static String zhuyeId="";
    public static String vioId="";
    public static String groupId="30196278885875712";
    public static boolean isFirstIn=false;
    public static boolean isMainbar=false;
    public static String comHuifuMessage="";
    public static boolean isShowCloseBox=false;
    public static int windowHeight=0;
    /**
     * manageImageModel and networkImageModel are built from the raw ArrayList type, which compiles
     * with an unchecked warning, while the declared List type still restricts what can be added.
     */
    public static List<SendImageModel> manageImageModel=new ArrayList();
    /**
     * managePage and networkPage start at 1 rather than 0.
     */
    public static int managePage=1;
    public static int manageImageStatus=0;
    public static List<NetworkImageModel> networkImageModel=new ArrayList();
    public static int networkPage=1;
    public static String VideoUserId="";
    public static boolean autoVideo=false;
    public static boolean autofollowVideo=false;
    public static boolean showDaoju=true;
    public static String  videoMusicData="";
    public static String videoMusicUserid="";
    /**
     * videoUserid and isVip default to the string "0", not an empty string, so a check for empty
     * text will not treat them as unset.
     */
    public static String videoUserid="0";
    public static String isVip="0";
    public static int alipayPrice=0;
    public static String myVideo="";
    /**
     * Any code holding this same list reference sees every add or clear made through this field.
     */
    public static List<VoVideoModel> voVideoModelList =new ArrayList();
    public static int Videopostion=0;
    /**
     * Evaluated once, when the class is first initialized, in whole seconds (5999 ms would give
     * 5); it never advances unless reassigned.
     */
    public static long currentTimeMillis= System.currentTimeMillis()/1000;
    public static int followVideopostion=0;
    public static int shenheVideopostion=0;
    public static int ChoujiangNumber=0;
    public static List<ChattingModel> chattingModelList = new ArrayList<>();
    public static String chatUserImage="";
    public static String chatUserName="";
    public static String chatUserIdent="0";
    public static String chatUserPhone="";
    public static String chatUserDesc="";
    public static String chatUserId="";
    public static String chatCommentText="";
    public static int chatPosition=0;
    public static boolean isChatPage=false;
    public static List<GroundChattingModel> roundchattingModelList = new ArrayList<>();
    public static boolean isRoundChatPage=false;
    public static List<MsgChatModel> msgChatModels = new ArrayList<>();
    public static int zuijinLongPostion=0;
    public static String zuijinUserid="";
    public static String followUsername="";
    public static String followUserId="";
    public static int msgIsComZanNum=0;
    public static int msgVideoZanNum=0;
    public static int msgIsComNum=0;
    public static int msgIsFensiNum=0;
    public static boolean isNewdata=true;
    public static String comMapMessage="";
    public static String videoMusic="";
    /**
     * Latitude and Longitude are boxed Double values, so assigning null is allowed and unboxing
     * such a value later would throw NullPointerException.
     */
    public static Double Latitude=0.0;
    public static Double Longitude=0.0;
    public static Double shopLatitude=0.0;
    public static Double shopLongitude=0.0;
    public static String adcode="";//地区代码
    public static String UpdataLocation="";//获取并设置城市信息
    public static String mapLocation="";//地图位置
    public static Double mapLatitude=0.0;
    public static Double mapLongitude=0.0;
    public static boolean isStopVideo=false;
    public static int getposition=0;
    /**
     * Several address parts share one declaration; all start as empty strings except shenhePhone,
     * which has a preset value.
     */
    public static String guo="",sheng="",shi="",qu="",jie="",dizhi="",shenhePhone="20000000000";//地址详情；
    public static boolean isMainStopVideo=false;
    public static boolean isShowVideoTitle=false;
    public static List<YIleVideoModel> voShowVideoModelList =new ArrayList();
    public static int videoPosition=0;
    public static int showVideoPostion=0;
    public static boolean autoShowVideo=false;
    /**
     * Boxed Booleans starting as false, true and true; a null assigned to one would throw when
     * unboxed in a condition.
     */
    public static Boolean meEditIsChanger=false,isLoginChange=true,isChangeLove=true;
    public static boolean isSetStart=false;
    public static int ledouNumber=0;
    public static String userData="";
    public static String userImager="";
    public static String UserId="";
    /**
     * Sms and the profile counters below are kept as strings starting at "0", so arithmetic on
     * them needs parsing first.
     */
    public static String Sms ="0";
    public static String userName="";
    public static String userSex ="";
    public static String userPhone ="";
    public static String userBirth ="0";
    public static String userZan ="0";
    public static String userFensi ="0";
    public static String userGuanzhu ="0";
    public static String userFengmian="0";
    public static String zuopinNumber ="0";
    public static String loveNumber ="0";
    /**
     * pointCount is a boxed Integer starting at 0, so it can also hold null.
     */
    public static Integer pointCount = 0;
    public static String userVideoZan="0";
    /**
     * yuming is final and ends with a slash, so paths appended to it should not begin with one.
     */
    public static final String yuming = "https://videoapp.example/api/";


}
