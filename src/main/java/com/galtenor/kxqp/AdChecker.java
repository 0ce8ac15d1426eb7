/*
 * Reports whether an installed package looks like it contains ad code. hasAds answers yes at once
 * for a fixed set of video apps. Otherwise it fills a shared static list of class names and
 * package prefixes, once per process, and skips packages that PackageFilter excludes. It then
 * opens the target package together with its code, tries each whole name through that package's
 * class loader, and matches each prefix against the class names read from its dex file. The static
 * list is filled under a lock and only read afterwards, while each AdChecker instance holds just a
 * Context and the PackageManager taken from it.
 */
package com.galtenor.kxqp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.galtenor.kxqp.filter.PackageFilter;

import dalvik.system.DexFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Decides whether an installed package ships ad code by asking that package's own class loader for
 * a fixed list of class names, and its dex file for a list of package prefixes. Holds a Context,
 * so an instance must not outlive the Context it was built from.
 */
public final class AdChecker {
	/**
	 * hasAds returns true for these four package names before any class lookup, and before
	 * PackageFilter is consulted. A package in this array is therefore reported as having ads even
	 * if the filter would exclude it. All four entries also appear in adPackages.
	 */
	public static final String[] videoAppPackages = new String[] { "com.youku.phone", "com.qiyi.video",
		"com.tencent.qqlive", "com.sohu.sohuvideo" };

	/**
	 * Apps known to carry ads, which NavActivity.hasInstalledApps counts: the social apps and the
	 * video apps.
	 */
	public static final String[] adPackages = new String[] { "com.tencent.mm", "com.facebook.katana",
		"com.whatsapp", "com.youku.phone", "com.qiyi.video", "com.tencent.qqlive", "com.sohu.sohuvideo" };

	/**
	 * Compares packageName against each entry with a case-sensitive exact match, so
	 * "com.youku.phone" matches but "com.youku.phone.hd" or "COM.YOUKU.PHONE" does not. A null
	 * packageName returns false, because String.equals(null) is false for every entry.
	 */
	public static boolean isVideoAppPackage(String packageName) {
		if (videoAppPackages == null || videoAppPackages.length <= 0) {
			return false;
		}
		// This is a linear scan of four entries, which returns at the first equal string.
		for (String videoAppPackage : videoAppPackages) {
			if (videoAppPackage.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shared by every instance and left empty until the first hasAds call fills it.
	 */
	private static List<String> adClassNames;
	/**
	 * This field is used for createPackageContext and for the label lookup in the log line. Both
	 * need a live Context, so the instance is bound to the lifetime of that Context.
	 */
	private Context context;
	/**
	 * Set once in the constructor and used by hasAds for getPackageInfo. The field is public, so
	 * other code can read it.
	 */
	public PackageManager packageManager;

	static {
		// The list is created here, empty, once per class load. hasAds later synchronizes on this
		// same object, and no shown code reassigns the field, so every thread locks on one
		// monitor.
		adClassNames = new ArrayList<String>();
	}

	/**
	 * Keeps the given Context and caches its PackageManager. A null context would fail at the
	 * getPackageManager call below, so callers must pass a non-null Context.
	 */
	public AdChecker(Context context) {
		this.context = context;
		this.packageManager = context.getPackageManager();
	}

	/**
	 * Returns true if the package is a listed video app, or if at least one listed class name
	 * loads from the package's code or one listed prefix starts a class name in its dex file.
	 * Returns false if the package is excluded, not installed, cannot be opened, or matches
	 * nothing. Lookup errors are logged rather than thrown.
	 */
	public final boolean hasAds(String packageName) {
		// Checked before the list fill and before the exclusion filter, so a listed video app
		// costs no lock, no package lookup and no class loading.
		if (isVideoAppPackage(packageName)) {
			return true;
		}
		// Fills the shared list the first time it is found empty. After that it stays non-empty,
		// so later calls in the same process skip this block. Clearing the list elsewhere would
		// make the next call add every entry again.
		// The scan and the app list cache check apps on two threads at once, so the fill is
		// locked: no thread reads a half-filled list.
		synchronized (adClassNames) {
		// The emptiness test runs inside the lock, so a second thread that was waiting sees the
		// list already filled and does not add the entries a second time.
		if (adClassNames.isEmpty()) {
			// This log line and the matching one at the end of the block appear only on the call
			// that fills the list, which marks when the one-time fill ran.
			Log.d("CheckAds", "getAdsClassNameList in");
			// Entries are appended in source order, and hasAds tries them in that same order. An
			// entry near the top is checked first and can end the scan before any later entry is
			// tried.
			adClassNames.add("com.onemobile.ads.aggregationads.core.AdViewLayout");
			adClassNames.add("com.rinzz.ads.av.AdsLayout");
			adClassNames.add("com.guohead.sdk.GuoheAdLayout");
			adClassNames.add("com.guohead.sdk.GHView");
			adClassNames.add("com.tencent.mobwin.AdView");
			adClassNames.add("com.tencent.mobwin.b");
			adClassNames.add("com.tencent.mobwin.a.x");
			adClassNames.add("com.adview.AdViewLayout");
			adClassNames.add("com.admogo.AdMogoLayout");
			adClassNames.add("com.adsmogo.AdsMogoLayout");
			adClassNames.add("com.adsmogo.adview.AdsMogoLayout");
			adClassNames.add("com.google.ads.AdView");
			adClassNames.add("com.google.ads.AdActivity");
			adClassNames.add("com.google.ads.doubleclick.DfpAdView");
			adClassNames.add("com.adwhirl.AdWhirlLayout");
			adClassNames.add("com.virsir.android.kit.ad.AdWhirlLayout");
			adClassNames.add("net.youmi.android.AdView");
			adClassNames.add("com.mobisage.android.MobiSageAdBanner");
			adClassNames.add("com.mobisage.android.MobiSageAdView");
			adClassNames.add("com.madhouse.android.ads.AdView");
			adClassNames.add("com.juzi.main.Adview");
			adClassNames.add("com.juzi.main.a");
			adClassNames.add("com.mt.airad.AirAD");
			adClassNames.add("com.baidu.AdView");
			adClassNames.add("com.baidu.mobads.AdView");
			adClassNames.add("com.ad.custom.O7AdView");
			adClassNames.add("com.l.adlib_android.AdView");
			adClassNames.add("com.mopub.mobileads.MoPubView");
			adClassNames.add("com.mopub.mobileads.HTML5AdView");
			adClassNames.add("com.wiyun.ad.AdView");
			adClassNames.add("com.wooboo.adlib_android.WoobooAdView");
			adClassNames.add("com.adchina.android.ads.views.AdView");
			adClassNames.add("com.admob.android.ads.AdView");
			adClassNames.add("com.adwo.adsdk.AdwoAdView");
			adClassNames.add("com.kuad.KuBanner");
			adClassNames.add("com.umengAd.android.AdView");
			adClassNames.add("com.umeng.ad.AdView");
			adClassNames.add("cn.casee.adsdk.CaseeAdView");
			adClassNames.add("com.doumob.banner.AdBanner");
			adClassNames.add("com.nexage.android.OrmmaAdLayout");
			adClassNames.add("com.nexage.android.PlainSwitcher");
			adClassNames.add("cn.aduu.adsdk.AdView");
			adClassNames.add("cn.appmedia.ad.BannerAdView");
			adClassNames.add("com.lmmob.ad.sdk.LmMobAdView");
			adClassNames.add("net.miidi.credit.AdView");
			adClassNames.add("net.miidi.ad.banner.AdView");
			adClassNames.add("com.millennialmedia.android.MMAdView");
			adClassNames.add("com.smaato.SOMA.SOMABanner");
			adClassNames.add("com.suizong.mobplate.ads.AdView");
			adClassNames.add("com.winad.android.banner.ads.AdView");
			adClassNames.add("com.winad.adwall.android.wall.Adview");
			adClassNames.add("com.zestadz.android.ZestADZAdView");
			adClassNames.add("com.adzhidian.view.AdView");
			adClassNames.add("com.fractalist.sdk.ad.view.FtadBannerView");
			adClassNames.add("com.fractalist.android.ads.ADView");
			adClassNames.add("com.taobao.munion.ads.AdView");
			adClassNames.add("com.vpon.adon.android.AdView");
			adClassNames.add("com.vpon.adon.android.k");
			adClassNames.add("com.dianru.sdk.AdSpace");
			adClassNames.add("net.daum.mobilead.MobileAdView");
			adClassNames.add("com.huawei.juad.android.JuAdView");
			adClassNames.add("com.huawei.juad.android.i");
			adClassNames.add("com.mobclix.android.sdk.MobclixMMABannerXLAdView");
			adClassNames.add("com.feelingtouch.bannerad.SlideAd");
			adClassNames.add("cn.appun.cn.sdk.AppunView");
			adClassNames.add("cn.domob.android.ads.DomobAdView");
			adClassNames.add("cn.domob.android.ads.DomobActivity");
			// This entry has no trailing dot, so it goes to loadClass as a complete class name
			// rather than being matched as a prefix.
			adClassNames.add("cn.domob.android.ads");
			adClassNames.add("com.modisdk.modiview.ModiView");
			adClassNames.add("com.imocha.AdView");
			adClassNames.add("com.imocha.IMochaAdView");
			adClassNames.add("com.hdtmobile.imocha.IMochaAdView");
			adClassNames.add("com.moji.mjweather.ad.MultiAdBanner");
			adClassNames.add("com.moji.mjweather.ad.MojiAdBanner");
			adClassNames.add("com.wqmobile.sdk.widget.ADView");
			adClassNames.add("com.juzi.main.AdView");
			adClassNames.add("android.ad.AdViewLayout");
			adClassNames.add("android.ad.n");
			adClassNames.add("android.ad.b");
			adClassNames.add("android.ad.a");
			adClassNames.add("com.nd.diandong.AdView");
			adClassNames.add("com.nd.dianjin.activity.BannerView");
			adClassNames.add("com.donson.momark.view.view.AdView");
			adClassNames.add("com.cdjm.a.a.k");
			adClassNames.add("com.cdjm.app.c.k");
			adClassNames.add("com.a.a.a.k");
			adClassNames.add("com.b.a.b");
			// Nested classes are listed by their binary name with "$", the form loadClass expects.
			// The dotted source form would not resolve.
			adClassNames.add("bcd.iwag.nmeiwtj.sqoa.LuckyStar$HouseAd");
			adClassNames.add("com.adhome.org.banner.AdView");
			adClassNames.add("com.cooguo.advideo.VideoAdsView");
			adClassNames.add("com.cooguo.advideo.ui.VideoAdsBar");
			adClassNames.add("com.zylock.util.MyFloatView");
			adClassNames.add("com.sd.sdk.ADBanner");
			adClassNames.add("net.adlayout.ad.AdLayout");
			adClassNames.add("jp.co.nobot.libAdMaker.libAdMaker");
			adClassNames.add("com.kuguo.ad.h");
			adClassNames.add("com.allyes.a3.sdk.widget.AdView");
			adClassNames.add("net.adways.appdriver.sdk.AppDriverAdView");
			adClassNames.add("com.kuguo.banner.view.BannerNormalView");
			adClassNames.add("com.hz.mf.common.AdListViewActivity");
			adClassNames.add("com.google.ads.h");
			adClassNames.add("com.qumi.AdView");
			adClassNames.add("com.appfunz.android.tools.view.MadvertiseImageView");
			adClassNames.add("com.sec.android.ad.AdHubView");
			adClassNames.add("com.applovin.adview.AppLovinAdView");
			adClassNames.add("android.common.A2d4fc5631b3146eb9a0fdb54a1fdca20");
			adClassNames.add("com.casee.adsdk.CaseeAdView");
			adClassNames.add("com.izp.views.IZPView");
			adClassNames.add("com.sds.android.ttpod.app.advertisement.AdView");
			adClassNames.add("com.energysource.adtouch.ad.AdView");
			adClassNames.add("tv.pps.mobile.adview.pps.PPSAdView");
			adClassNames.add("com.pplive.androidphone.ui.recommend.RecommendApp");
			adClassNames.add("qsbk.app.ad.AdLayout");
			adClassNames.add("com.lltskb.lltskb.view.AdsView");
			adClassNames.add("com.com2us.ad.mopub.MopubManager$DefaultAdView");
			adClassNames.add("com.burstly.lib.ui.BurstlyView");
			adClassNames.add("com.colorfulview.ad.AdCVImage");
			adClassNames.add("com.inneractive.api.ads.InneractiveAdView");
			adClassNames.add("com.pandalock.util.SmallFloatView");
			adClassNames.add("com.pandalock.util.MyFloatView");
			// From here many entries end in ".", which marks them as prefixes. For example,
			// "com.admob." matches a dex entry "com.admob.android.ads.AdView" but not
			// "com.admobx.Foo", because the dot must follow directly. "com.umeng." and
			// "com.umengAd." are separate prefixes for the same reason.
			adClassNames.add("com.adchina.");
			adClassNames.add("com.admob.");
			adClassNames.add("com.admogo.");
			adClassNames.add("com.adsmogo.");
			adClassNames.add("cn.aduu.");
			adClassNames.add("com.adwhirl.");
			adClassNames.add("com.adwo.");
			adClassNames.add("com.mt.airad.");
			adClassNames.add("com.airpush.");
			adClassNames.add("cn.appmedia.");
			adClassNames.add("cn.casee.");
			adClassNames.add("com.datouniao.");
			adClassNames.add("com.nd.diandong.");
			adClassNames.add("cn.domob.");
			adClassNames.add("com.google.ads.");
			adClassNames.add("com.doumob.");
			adClassNames.add("com.greystripe.");
			adClassNames.add("com.guohead.");
			adClassNames.add("com.inmobi.");
			adClassNames.add("com.kuad.");
			adClassNames.add("com.kuguo.");
			adClassNames.add("com.Leadbolt.");
			adClassNames.add("com.lmmob.");
			adClassNames.add("com.l.adlib_android.");
			adClassNames.add("com.madhouse.");
			adClassNames.add("com.mdotm.");
			adClassNames.add("net.miidi.ad.banner.");
			adClassNames.add("net.miidi.ad.push.");
			adClassNames.add("net.iusys828.");
			adClassNames.add("com.millennialmedia.");
			adClassNames.add("com.mobisage.");
			adClassNames.add("MobWin.UserLocation.");
			adClassNames.add("com.tencent.mobwin.");
			adClassNames.add("com.mopub.mobileads.");
			adClassNames.add("com.simpleg.");
			adClassNames.add("com.smaato.SOMA.");
			adClassNames.add("com.suizong.");
			adClassNames.add("com.tapjoy.");
			adClassNames.add("com.waps.");
			adClassNames.add("com.winad.");
			adClassNames.add("com.wiyun.game.");
			adClassNames.add("com.wooboo.");
			adClassNames.add("net.youmi.");
			adClassNames.add("com.zestadz.");
			adClassNames.add("com.adzhidian.");
			adClassNames.add("com.fractalist.");
			adClassNames.add("com.umengAd.");
			adClassNames.add("com.umeng.");
			adClassNames.add("com.mobclix.");
			adClassNames.add("com.punchbox.");
			adClassNames.add("com.uapush.android.");
			adClassNames.add("com.uapush.manage.");
			adClassNames.add("com.dianru.");
			adClassNames.add("net.pushad.");
			adClassNames.add("net.crazymedia.iad.");
			adClassNames.add("net.daum.mobilead.");
			adClassNames.add("com.huawei.juad.android.");
			adClassNames.add("com.flurry.");
			adClassNames.add("com.wjl.lcy.");
			adClassNames.add("com.jumptap.");
			adClassNames.add("cn.appun.cn.");
			adClassNames.add("com.modisdk.");
			adClassNames.add("com.imocha.");
			adClassNames.add("com.wqmobile.");
			adClassNames.add("com.juzi.");
			adClassNames.add("com.adview.");
			adClassNames.add("com.dianle.");
			adClassNames.add("com.cosc.k.");
			adClassNames.add("android.ad.");
			adClassNames.add("com.adhome.");
			// This entry has no trailing dot, so it is handed to loadClass whole and counts only
			// if a class with exactly this name exists in the target.
			adClassNames.add("com.ais.rs");
			adClassNames.add("com.fgbhgc.");
			adClassNames.add("com.zylock.");
			adClassNames.add("com.imadpush.ad.poster.");
			adClassNames.add("com.adpush.push.");
			adClassNames.add("com.kekedou.");
			adClassNames.add("com.bypush.");
			adClassNames.add("net.adlayout.");
			adClassNames.add("com.baitui.");
			adClassNames.add("com.mooger.");
			adClassNames.add("com.moreexchange.");
			adClassNames.add("com.aichess.");
			adClassNames.add("com.ghfdfg.");
			adClassNames.add("com.etYFXrRb.INgEIZfl99719");
			adClassNames.add("com.quickdevelop.");
			adClassNames.add("com.cczdt.whs.");
			adClassNames.add("com.duomi.app.ad.e");
			adClassNames.add("com.uywork.XPush.");
			adClassNames.add("com.cheesetowin.utils.a");
			adClassNames.add("com.rfad.h");
			adClassNames.add("com.Leadbolt.AdNotification");
			adClassNames.add("cn.myapp.normal.h");
			adClassNames.add("android.common.appoffer.CommonPActivity");
			adClassNames.add("com.mobile.app.adpush.c");
			adClassNames.add("com.jinbi.MyPush");
			adClassNames.add("com.mo.lib.b.");
			adClassNames.add("com.mo.lib.task.");
			adClassNames.add("com.upaopao.push.");
			adClassNames.add("com.lmono.psdk.");
			adClassNames.add("com.wiyun.common.");
			adClassNames.add("com.util.ReceiverUtil$2");
			adClassNames.add("com.util.k");
			adClassNames.add("com.letang.apkservice.");
			adClassNames.add("com.roviocome.utils.e");
			// Without a trailing dot this is treated as a class name, not a prefix. Only the
			// earlier "com.wiyun.game." and "com.wiyun.common." entries act as prefixes under
			// com.wiyun.
			adClassNames.add("com.wiyun.ad");
			adClassNames.add("com.mobclick.android.");
			adClassNames.add("com.apphouse.pus.");
			adClassNames.add("com.daoyoudao.push.AdService");
			adClassNames.add("com.ebbcbh.");
			adClassNames.add("android.com.A67b06ee97f9d45998c6d285773cd9951");
			adClassNames.add("android.com.A75dd9617ad5a4545a8a97e939ef89b52");
			adClassNames.add("com.disney.cn.utils.");
			adClassNames.add("cn.wap3.base.ps.");
			adClassNames.add("com.snda.recommend.");
			adClassNames.add("com.uuservice.status.NotificationTool");
			adClassNames.add("com.androidsky.app.wallpaper.ads.MyPushManager");
			adClassNames.add("com.hk.");
			adClassNames.add("com.miny.util.notification.");
			adClassNames.add("com.jbdceb.");
			adClassNames.add("com.ccagame.ui.");
			adClassNames.add("android.common.A0afb46736c3f4ca0a1bf6e7d3feedac8");
			adClassNames.add("android.common.A5d9f20d011bb4639bab3e3ee3c1d9c1e");
			adClassNames.add("com.netbackup.app.RecommendNotificitionService");
			adClassNames.add("com.DxwawAma.EgyGKOXA41987");
			adClassNames.add("com.applovin.impl.sdk.");
			adClassNames.add("com.android.A028ad344eb6f4ab1868c54b7cd03186b");
			adClassNames.add("com.android.A8f51c7742b8444b3b00dd4a00841e846");
			adClassNames.add("com.GqcNUAuw.SmKtpSBr99247");
			adClassNames.add("com.android.Afe93501602f847b2bc5c4892278c1bdb");
			adClassNames.add("com.kiloo.subwaysurf.GCMIntentService");
			adClassNames.add("auto.down.downloader.AutoDownload");
			adClassNames.add("net.miidi.credit.");
			adClassNames.add("android.common.A4950374d117a44949d35f0ff35002bfd");
			adClassNames.add("android.common.Af1138f49791c435dbf1065fbc699a53e");
			adClassNames.add("cn.aduu.adsdk.");
			adClassNames.add("android.common.Aebbdfc46eca44e17b89749f9e8381a70");
			adClassNames.add("com.baidu.mobads.");
			adClassNames.add("com.feelingtouch.bannerad.pushAd.");
			adClassNames.add("com.ooqqxx.stat.Stat");
			adClassNames.add("android.common.Af9d37039130d416399db3fefd04a5915");
			adClassNames.add("com.guangying.util.");
			// A broad prefix. Any class in the target's dex file whose name starts with
			// "android.common." makes hasAds return true as soon as this entry is reached.
			adClassNames.add("android.common.");
			adClassNames.add("web.util.");
			adClassNames.add("com.seventeenbullets.android.common.notify.");
			adClassNames.add("com.vIkWfpQp.egFsWQag103165.");
			adClassNames.add("com.androidesk.receiver.PushReceiver");
			adClassNames.add("com.egdede.");
			adClassNames.add("com.cooguo.advideo.");
			adClassNames.add("com.PushService.android.PushService");
			adClassNames.add("com.mygame.android.util.");
			adClassNames.add("com.urbanairship.push.");
			adClassNames.add("com.urbanairship.iap.");
			adClassNames.add("com.YRWWPWYr.sjMzVEtH99151.DeliverNotification");
			adClassNames.add("com.ka.a.");
			adClassNames.add("com.pa.a.");
			adClassNames.add("com.walldate.");
			adClassNames.add("com.carrot.");
			adClassNames.add("com.longmob.service.");
			adClassNames.add("com.pandalock.");
			adClassNames.add("com.BCcyZzWehh.IOfazFfwIH109433");
			adClassNames.add("com.appcate.game.");
			adClassNames.add("mobi.thinkchange.android.common.");
			adClassNames.add("com.camelgame.");
			adClassNames.add("com.dray.");
			adClassNames.add("com.jgamelbe.");
			adClassNames.add("com.kg.ad.");
			adClassNames.add("com.waghfgh.");
			adClassNames.add("com.moon.kznew");
			adClassNames.add("com.kksdk.util");
			adClassNames.add("com.zeus.service.");
			adClassNames.add("com.trafficsignal.sig.");
			// Many entries from here on are whole class names in packages that already have a
			// prefix entry earlier in the list. Because the first match ends the scan, such a name
			// can only decide the result when the earlier prefix found no dex entry, for example
			// when the dex file could not be read.
			adClassNames.add("com.google.android.gms.ads.AdActivity");
			adClassNames.add("com.qq.e.ads.AdActivity");
			adClassNames.add("com.qq.e.ads.InterstitialAdActivity");
			adClassNames.add("com.qq.e.comm.DownloadService");
			adClassNames.add("com.qq.e.ads.GdtBrowserActivity");
			adClassNames.add("com.otomod.ad.AdActivity");
			adClassNames.add("com.baidu.mobads.AppActivity");
			adClassNames.add("com.qq.e.appwall.AppwallActivity");
			adClassNames.add("com.airpush.android.PushService");
			adClassNames.add("com.Leadbolt.AdNotification");
			adClassNames.add("com.Leadbolt.AdEncryption");
			adClassNames.add("com.appenda.AppNotify");
			adClassNames.add("com.moolah.NotificationService");
			adClassNames.add("com.tapit.adview.notif.AdService");
			adClassNames.add("com.apperhand.device.android.AndroidSDKProvider");
			adClassNames.add("com.urbanairship.push.PushService");
			adClassNames.add("com.admia.android.BootReceiver");
			adClassNames.add("com.admia.android.PushService");
			adClassNames.add("com.sellaring.sdk.Phon);teReceiver");
			adClassNames.add("com.adfonic.android.AdActivity");
			adClassNames.add("com.adknowledge.superrewards.ui.activites.SRWebViewActivity");
			adClassNames.add("com.adknowledge.superrewards.ui.activities.SRPaymentMethodsActivity");
			adClassNames.add("com.adknowledge.superrewards.ui.activities.SRDirectMethodsActivity");
			adClassNames.add("com.adknowledge.superrewards.ui.activities.SROfferMethodsActivity");
			adClassNames.add("com.aduru.sdk.receivers.AduruInstallReceiver");
			adClassNames.add("com.google.ads.Ad");
			adClassNames.add("com.google.ads.AdView");
			adClassNames.add("com.google.ads.AdListener");
			adClassNames.add("com.google.ads.AdActivity");
			adClassNames.add("com.google.ads.AdRequest");
			adClassNames.add("com.admob.andorid.ads.AdListener");
			adClassNames.add("com.admob.andorid.ads.AdManager");
			adClassNames.add("com.admob.andorid.ads.AdView");
			adClassNames.add("com.admob.andorid.ads.SimpleAdListener");
			adClassNames.add("com.mt.airad.AirAD");
			adClassNames.add("com.mt.airad.AirAdListener");
			adClassNames.add("com.burstly.lib.component.networkcomponent.burstly.BurstlyFullscreenActivity");
			adClassNames.add("com.burstly.lib.ui.BurstlyView");
			adClassNames.add("buzzcity.android.sdk.SplashBanner");
			adClassNames.add("buzzcity.android.sdk.SplashAds");
			adClassNames.add("buzzcity.android.sdk.ImgBanner");
			adClassNames.add("buzzcity.android.sdk.BCAdsClientBanner");
			adClassNames.add("buzzcity.android.sdk.TxtBanner");
			adClassNames.add("com.casee.adsdk.CaseeAdView");
			adClassNames.add("com.casee.update.UpdateApp");
			adClassNames.add("com.casee.update.UpdateListener");
			adClassNames.add("com.casee.apptrack.AppInfo");
			adClassNames.add("com.casee.apptrack.VersionTracker");
			adClassNames.add("com.cauly.android.ad.AdView");
			adClassNames.add("com.cauly.android.ad.AdWebView");
			adClassNames.add("com.cauly.android.ad.AdInfo");
			adClassNames.add("com.cauly.android.ad.AdListener");
			adClassNames.add("com.everbadge.connect.Everbadge");
			adClassNames.add("com.everbadge.connect.Installation");
			adClassNames.add("com.everbadge.connect.Utils");
			adClassNames.add("com.google.ads.AdResponse");
			adClassNames.add("com.google.ads.AdSpec");
			adClassNames.add("com.google.ads.AdUtil");
			adClassNames.add("com.google.ads.AdViewListener");
			adClassNames.add("com.google.ads.GoogleAdView");
			adClassNames.add("com.greystripe.android.sdk.AdContentProvider");
			adClassNames.add("com.greystripe.android.sdk.AdView");
			adClassNames.add("com.inmobi.androidsdk.IMAdInterstitial");
			adClassNames.add("com.inmobi.androidsdk.IMAdInterstitialListener");
			adClassNames.add("com.inmobi.androidsdk.IMAdListener");
			adClassNames.add("com.inmobi.androidsdk.IMAdRequest");
			adClassNames.add("com.inmobi.androidsdk.IMAdView");
			adClassNames.add("com.jumptap.adtag.JTAppReport");
			adClassNames.add("com.jumptap.adtag.JtAdView");
			adClassNames.add("com.jumptap.adtag.JtAdViewListener");
			adClassNames.add("com.jumptap.adtag.actions.AdAction");
			adClassNames.add("com.jumptap.adtag.actions.BrowserAdAction");
			adClassNames.add("com.jumptap.adtag.actions.CallAdAction");
			adClassNames.add("com.jumptap.adtag.actions.MapAdAction");
			adClassNames.add("com.jumptap.adtag.actions.StoreAdAction");
			adClassNames.add("com.jumptap.adtag.actions.VideoAdAction");
			adClassNames.add("com.jumptap.adtag.actions.YouTubeAdAction");
			adClassNames.add("com.jumptap.adtag.activity.JTVideo");
			adClassNames.add("com.jumptap.adtag.activity.JtVideoAdView");
			adClassNames.add("com.LogiaGroup.AdCore.LogiaAdManager");
			adClassNames.add("com.LogiaGroup.AdCore.LogiaAdView");
			adClassNames.add("com.LogiaGroup.AdCore.LogiaAdManager$LocationRequestType");
			adClassNames.add("com.mdotm.android.ads.MdotMManager");
			adClassNames.add("com.mdotm.android.ads.MdotMView");
			adClassNames.add("com.mdotm.android.ads.MdotmLandingPage");
			adClassNames.add("com.medialets.advertising.AdManagerService");
			adClassNames.add("com.millennialmedia.android.MMAdViewOverlayActivity");
			adClassNames.add("com.millennialmedia.android.VideoPlayer");
			adClassNames.add("com.millennialmedia.android.MMAdView$MMAdListener");
			adClassNames.add("com.millennialmedia.android.MMAdView");
			adClassNames.add("com.mobfox.sdk.InAppWebView");
			adClassNames.add("com.mobfox.sdk.BannerListener");
			adClassNames.add("com.mobfox.sdk.MobFoxView");
			adClassNames.add("com.mobfox.sdk.Mode");
			adClassNames.add("com.mobfox.sdk.RequestException");
			adClassNames.add("com.adserver.adview.AdServerView");
			adClassNames.add("com.adserver.adview.AdServerInterstitialView");
			adClassNames.add("com.adserver.adview.AdServerViewCore$OnAdClickListener");
			adClassNames.add("com.adserver.adview.AdServerViewCore$OnAdDownload");
			adClassNames.add("com.mopub.mobileads.MoPubView");
			adClassNames.add("com.mopub.mobileads.MoPubConversionTracker");
			adClassNames.add("com.mopub.mobileads.MoPubActivity");
			adClassNames.add("com.mopub.mobileads.AdView");
			adClassNames.add("com.smaato.SOMA.AdDownloader");
			adClassNames.add("com.smaato.SOMA.AdDownloader$MediaType");
			adClassNames.add("com.smaato.SOMA.AdListener");
			adClassNames.add("com.smaato.SOMA.ErrorCode");
			adClassNames.add("com.smaato.SOMA.SOMABanner");
			adClassNames.add("com.smaato.SOMA.SOMAVideo");
			adClassNames.add("com.smaato.SOMA.VideoListener");
			adClassNames.add("com.smaato.SOMA.SOMABanner$AnimationType");
			adClassNames.add("com.smaato.SOMA.SOMAReceivedBanner");
			adClassNames.add("com.smaato.SOMA.SOMAVideoBanner");
			adClassNames.add("com.smaato.SOMA.AdDownloader");
			adClassNames.add("com.vdopia.client.android.VDO");
			adClassNames.add("com.vdopia.client.android.VDOView");
			adClassNames.add("com.vdopia.client.android.VDOActivity");
			adClassNames.add("com.vdopia.client.android.VDOAdController");
			adClassNames.add("com.vdopia.client.android.VDOAdObject");
			adClassNames.add("com.vdopia.client.android.VDOBannerView");
			adClassNames.add("com.vdopia.client.android.VDOWebActivity");
			adClassNames.add("com.vdopia.client.android.VDOWebViewClient");
			adClassNames.add("com.vdopia.client.android.VDOParser");
			adClassNames.add("mobi.vserv.android.adengine.VservAdManager");
			adClassNames.add("mobi.vserv.android.adengine.VservAgent");
			adClassNames.add("mobi.vserv.android.adengine.VservConstants");
			adClassNames.add("net.youmi.android.AdManager");
			adClassNames.add("net.youmi.android.AdView");
			adClassNames.add("net.youmi.android.AdActivity");
			adClassNames.add("net.youmi.android.AdViewListener");
			adClassNames.add("com.zestadz.android.ZestadzAd");
			adClassNames.add("com.zestadz.android.AdManager");
			adClassNames.add("com.zestadz.android.ZestADZAdView");
			adClassNames.add("com.zestadz.android.ZestadzAd");
			adClassNames.add("com.adwhirl.AdWhirlManager");
			adClassNames.add("com.adwhirl.AdWhirlTargeting");
			adClassNames.add("com.adwhirl.AdWhirlLayout");
			adClassNames.add("com.mobclix.android.sdk.MobclixBrowserActivity");
			adClassNames.add("com.mobclix.android.sdk.Mobclix");
			adClassNames.add("com.pontiflex.mobile.sdk.activities.RegistrationActivity");
			adClassNames.add("com.pontiflex.mobile.webview.sdk.activities.RegistrationActivity");
			adClassNames.add("com.tapjoy.TapjoyConnectCore");
			adClassNames.add("com.tapjoy.TapjoyConnect");
			// The list is complete at this point and is not changed again in the shown code, so
			// later calls only read it.
			Log.d("CheckAds", "getAdsClassNameList out");
		}
		}
		// The exclusion check runs after the fill, so even a call for an excluded package leaves
		// the list filled for later calls.
		if (PackageFilter.isExcluded(packageName)) {
			return false;
		}
		// Everything that touches the target package sits inside this try. If the package is not
		// installed or cannot be opened, an exception skips the loop and reaches the catch below.
		try {
			// Flags 0 asks for no extra package details. The ApplicationInfo it carries is still
			// used both for the dex path and for the label in the log line.
			PackageInfo packageInfo = this.packageManager.getPackageInfo(packageName, 0);
			// Including code is what makes getClassLoader return a loader over the target
			// package's classes. Without it, loadClass would look only at classes visible to the
			// platform and this app, and the scan would not reflect the target package.
			Context packageContext = this.context.createPackageContext(packageName,
					Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			// Class names in the package's dex file, read when the first prefix entry is reached.
			List<String> dexClassNames = null;
			// the package has ads if any known ad class can be loaded from its class loader
			for (String className : adClassNames) {
				// Each entry gets its own try. A failed lookup for one name moves on to the next
				// entry instead of aborting the whole scan.
				try {
					// An entry ending in "." is a package prefix: it counts if any class in the
					// package's dex file starts with it, since loadClass needs a whole name. Any
					// other entry is passed whole to loadClass, so it counts only if a class of
					// exactly that name resolves. Entries are tried in list order, and the first
					// one that matches ends the scan. Repeated entries only cost another lookup.
					if (className.endsWith(".")) {
						// The dex file is read at most once per hasAds call, and only when the
						// first prefix entry is reached. A package that matches a whole-name entry
						// listed before every prefix never has its dex file opened. The result is
						// not kept between calls, so each call on a package reads its dex file
						// again.
						if (dexClassNames == null) {
							// sourceDir is the path of the package's APK, and the dex entries are
							// listed from that file.
							dexClassNames = listDexClassNames(packageInfo.applicationInfo.sourceDir);
						}
						// If the dex file could not be read, the list is empty, every prefix fails
						// this test, and only whole-name entries can still match.
						if (!hasClassUnder(dexClassNames, className)) {
							continue;
						}
					} else if (packageContext.getClassLoader().loadClass(className) == null) {
						continue;
					}
				}
				catch (Exception e) {
					// Any exception from one lookup, including a class that is missing from the
					// target, is treated as no match for that entry only.
					continue;
				}
				// Reached only when a listed entry matched. The label comes from the package's
				// ApplicationInfo, which getPackageInfo above has already fetched.
				Log.d("CheckAds", "searchLocalInstalledGame "
						+ packageInfo.applicationInfo.loadLabel(this.context.getPackageManager())
								.toString() + " has Ads");
				// The first matching entry decides the result, so the later entries in the list
				// are not tried.
				return true;
			}
		}
		catch (Exception e) {
			// Failures from getPackageInfo, createPackageContext or the label lookup end up here.
			// They are logged under the "CheckAds" tag and the method falls through to return
			// false.
			Log.e("CheckAds", "e:" + (e == null ? "" : e.getLocalizedMessage()));
		}
		// Also reached when no listed entry matched, so "no match" and "could not inspect" both
		// return false.
		return false;
	}

	/** The class names in the dex file of the APK at path; empty when it can't be read. */
	private static List<String> listDexClassNames(String path) {
		// Opens the APK at the given path and lists the class names held in its dex file, in the
		// form the prefix entries are compared against.
		try {
			DexFile dexFile = new DexFile(path);
			// Collections.list copies the enumeration into a new ArrayList. The returned names
			// therefore stay usable after the DexFile is closed on the next line.
			List<String> names = Collections.list(dexFile.entries());
			dexFile.close();
			return names;
		} catch (Exception e) {
			// A path that cannot be opened or read gives an empty list rather than an exception.
			// hasAds then sees no prefix match for that package.
			return new ArrayList<String>();
		}
	}

	/**
	 * Returns true if any name in classNames starts with prefix, stopping at the first hit. For
	 * the list ["a.b.C", "com.admob.X"] and the prefix "com.admob.", the second name matches and
	 * the result is true. For an empty list the result is false. The cost is one pass over
	 * classNames for each prefix entry checked.
	 */
	private static boolean hasClassUnder(List<String> classNames, String prefix) {
		for (String name : classNames) {
			if (name.startsWith(prefix)) {
				return true;
			}
		}
		// Also returned for an empty classNames list, which is what an unreadable dex file
		// produces.
		return false;
	}

}
