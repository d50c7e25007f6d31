/*
 * Builds two static lookup tables once, when the class is initialized. The first maps a common
 * phone app category (camera, clock, dialer and so on) to an ordered list of package/activity
 * candidates. The second maps a category name to an icon file name. The two static blocks run in
 * source order during class initialization: the first fills the icon table and the second fills
 * the candidate table, so both are complete before any caller can read them. Each candidate is an
 * AppComponent whose package name, class name or both may be null. Both maps are public, mutable
 * and shared, so any writer changes what every reader sees.
 */
package com.pritevik.navi.shortcut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppShortcutTable {
    /**
     * Keyed by Category. HashMap gives no iteration order, so code that walks entrySet() will not
     * see categories in enum order, while each list keeps its insertion order. This declaration
     * must stay above the static blocks, because static initializers run in textual order and the
     * blocks call put() on it.
     */
    public static Map<Category, List<AppComponent>> appsByCategory = new HashMap<Category, List<AppComponent>>();
    /**
     * Each key spells the name() of one Category constant, so category.name() finds that
     * category's icon file. Lookups are case-sensitive, and an unknown key yields null from get().
     */
    public static Map<String, String> iconFileNames = new HashMap<String, String>();
       
    
    static {
        // Nine entries, one per Category constant, so after this block every category has an icon
        // file name.
        iconFileNames.put("GALLERY", "Gallery.png");
        iconFileNames.put("SETTING", "Setting.png");
        iconFileNames.put("PHONE", "Phone.png");
        iconFileNames.put("CONTACTS", "Contacts.png");
        iconFileNames.put("CALENDAR", "Calendar.png");
        iconFileNames.put("CLOCK", "Clock.png");
        iconFileNames.put("MMS", "MMS.png");
        iconFileNames.put("CAMERA", "Camera.png");
        iconFileNames.put("BROWSER", "Browser.png");
    }
    

    /**
     * Used to launch apps that would normally require difference names depend 
     * on device vendors. Try multiple possibilities and handles it when only
     * package name is known. There is an assumption here that the all apps
     * of the same category are the same app just with different app names
     * due vendor renames. The prefered order is determined by the order they are added
     * to the list.
     */
    static {
    	
        // Each list below is built locally and stored once with put(). The map holds this same
        // list object, so later add() calls on the list obtained through the map change the
        // candidates every reader sees.
        List<AppComponent> cameraComponents = new ArrayList<AppComponent> ();
        
        // A null package means only the activity class name is known. getPackageName() returns
        // null here, so readers must accept null from either getter.
        cameraComponents.add(new AppComponent(null,"com.oppo.camera.CameraLauncher"));
        
        // The reverse shape: the package is known and the class is null, so only the package
        // identifies this candidate.
        cameraComponents.add(new AppComponent("com.android.lgecamera", null));

        cameraComponents.add(new AppComponent("com.miui.camera", null));
          
        // Several entries share one package and differ only in class name. Each is a separate
        // candidate, ranked by its place in the list.
        cameraComponents.add(new AppComponent("com.android.camera", "com.android.camera.Camera"));

        cameraComponents.add(new AppComponent("com.android.camera", "com.android.camera.CameraActivity"));

        cameraComponents.add(new AppComponent("com.android.camera", "com.android.camera.CameraEntry"));

        cameraComponents.add(new AppComponent("com.android.camera", "com.android.camera.CameraLauncher"));
        cameraComponents.add(new AppComponent("com.android.camera", "com.android.camera.CameraPre"));
        // The class name com.android.camera.Camera also appears under com.android.camera a few
        // entries above, so only the package/class pair, not the class alone, tells these
        // candidates apart.
        cameraComponents.add(new AppComponent("com.android.gallery3d", "com.android.camera.Camera"));
        cameraComponents.add(new AppComponent("com.android.gallery3d", "com.android.camera.CameraLauncher"));
        cameraComponents.add(new AppComponent("com.android.gallery3d", "com.android.camera.KbStyle2Camera"));
        cameraComponents.add(new AppComponent("com.android.gallery3d", "com.android.hwcamera"));


        
        // Package-only candidates start here, after the class-qualified ones above. Because list
        // order sets preference, they rank lower than those entries.
        cameraComponents.add(new AppComponent("com.android.hwcamera", null));
        cameraComponents.add(new AppComponent("com.arcsoft.camera", null));
        cameraComponents.add(new AppComponent("com.baidu.camera", null));
        cameraComponents.add(new AppComponent("com.google.android.camera", null));
        cameraComponents.add(new AppComponent("com.lge.camera", null));
        cameraComponents.add(new AppComponent("com.mediatek.camera", null));
        cameraComponents.add(new AppComponent("com.motorola.camera", null));
        // Samsung
        cameraComponents.add(new AppComponent("com.sec.android.app.camera", null));
        cameraComponents.add(new AppComponent("com.sonyericsson.android.camera", null));
        cameraComponents.add(new AppComponent("com.tcl.mid.android.camera", null));

        // Class-qualified entries appear again after the package-only block. The list does not
        // keep entries of one shape together; only position decides rank.
        cameraComponents.add(new AppComponent("com.asus.camera", "com.asus.camera.CameraApp"));
        cameraComponents.add(new AppComponent("com.baidu.gallery3d", "com.baidu.camera.CameraLauncher"));
        cameraComponents.add(new AppComponent("com.google.android.gallery3d", "com.android.camera.CameraLauncher"));

        cameraComponents.add(new AppComponent("com.oppo.camera", "com.oppo.camera.activity.CameraActivity"));
        cameraComponents.add(new AppComponent("com.oppo.camera", "com.oppo.camera.Camera"));
        cameraComponents.add(new AppComponent("com.oppo.camera", "com.oppo.camera.OppoCamera"));
        cameraComponents.add(new AppComponent("zte.com.cn.camera", "zte.com.cn.camera.Camera"));
        cameraComponents.add(new AppComponent("com.android.camera2", null));

        cameraComponents.add(new AppComponent("com.google.android.GoogleCamera", null));
        
        // After this put(), get(Category.CAMERA) returns this list, with the null-package entry at
        // index 0.
        appsByCategory.put(Category.CAMERA, cameraComponents);

        // The clock list opens with eight class-only entries (null package), followed by
        // package-only ones.
        List<AppComponent> clockComponents = new ArrayList<AppComponent> ();
        clockComponents.add(new AppComponent(null, "com.htc.android.worldclock.WorldClockTabControl"));
        clockComponents.add(new AppComponent(null, "com.android.alarmclock.AlarmClock"));
        clockComponents.add(new AppComponent(null, "com.sonyericsson.organizer.deskclock.DeskClock"));
        clockComponents.add(new AppComponent(null, "com.sonyericsson.organizer.Organizer"));
        clockComponents.add(new AppComponent(null, "com.android.BBKClock.Timer"));
        clockComponents.add(new AppComponent(null, "com.android.deskclock.DeskClock"));
        clockComponents.add(new AppComponent(null, "com.oppo.alarmclock.AlarmClock"));
        clockComponents.add(new AppComponent(null, "com.smartisanos.clock.activity.ClockActivity"));
        // Lenovo
        clockComponents.add(new AppComponent("com.lenovomobile.deskclock", null));
        clockComponents.add(new AppComponent("com.lenovo.deskclock", null));
        // Samsung
        clockComponents.add(new AppComponent("com.sec.android.app.clockpackage", null));
        // LG
        clockComponents.add(new AppComponent("com.lge.alarm", null));
        clockComponents.add(new AppComponent("com.lge.clock", null));
        // Motorola
        clockComponents.add(new AppComponent("com.motorola.blur.alarmclock", null));
        // ZTE
        clockComponents.add(new AppComponent("zte.com.cn.alarmclock", null));

        clockComponents.add(new AppComponent("com.baidu.baiduclock",null));

        clockComponents.add(new AppComponent("com.leadcore.clock",null));
        clockComponents.add(new AppComponent("com.yulong.android.xtime",null));

        clockComponents.add(new AppComponent("com.android.alarmclock", null));
        clockComponents.add(new AppComponent("com.android.deskclock", null));
        clockComponents.add(new AppComponent("com.aurora.deskclock", null));

        clockComponents.add(new AppComponent("com.android.timemanager",null));

        clockComponents.add(new AppComponent("com.android.superdeskclock", null));
        clockComponents.add(new AppComponent("com.google.android.deskclock", null));
        clockComponents.add(new AppComponent("com.htc.android.worldclock", null));
        clockComponents.add(new AppComponent("com.ontim.clock", null));
        clockComponents.add(new AppComponent("com.oppo.alarmclock", null));
        clockComponents.add(new AppComponent("com.sonyericsson.organizer", null));
        clockComponents.add(new AppComponent("com.ty.clock", null));

        clockComponents.add(new AppComponent("org.espier.clock", null));
        // Stored under CLOCK. A later put() with the same key would replace this list, not merge
        // with it.
        appsByCategory.put(Category.CLOCK, clockComponents);

        // Calendar entries use only two shapes, class-only and package-only; no entry here sets
        // both fields.
        List<AppComponent> calendarComponents = new ArrayList<AppComponent> ();
        calendarComponents.add(new AppComponent(null, "com.lenovo.app.Calendar"));
        calendarComponents.add(new AppComponent(null, "com.bbk.calendar.MainActivity"));
        calendarComponents.add(new AppComponent(null,
                "com.android.calendar.AllInOneActivity"));
        calendarComponents.add(new AppComponent("com.motorola.calendar", null));
        calendarComponents.add(new AppComponent("com.htc.calendar", null));
        calendarComponents.add(new AppComponent("com.yulong.android.calendar", null));
        // Google Calendar
        calendarComponents.add(new AppComponent("com.google.android.syncadapters.calendar", null));
        calendarComponents.add(new AppComponent("com.android.providers.calendar", null));
        calendarComponents.add(new AppComponent("com.android.calendar", null));
        calendarComponents.add(new AppComponent("com.google.android.calendar", null));
        calendarComponents.add(new AppComponent("com.android.calendar2", null));
        
        calendarComponents.add(new AppComponent("com.android.apple.calendar",null));
                
        calendarComponents.add(new AppComponent("com.bbk.calendar",null));
        calendarComponents.add(new AppComponent("com.lenovo.app.Calendar", null));
        calendarComponents.add(new AppComponent("com.lenovo.calendar", null));

        appsByCategory.put(Category.CALENDAR, calendarComponents);

        // Gallery uses all three shapes: class only, package only, and package with class.
        List<AppComponent> galleryComponents = new ArrayList<AppComponent> ();
        galleryComponents.add(new AppComponent(null, "com.cooliris.media.Gallery"));
        galleryComponents.add(new AppComponent(null, "com.motorola.cgallery.Dashboard"));
        // Cooliris
        galleryComponents.add(new AppComponent(null,"com.cooliris.media.RenderView"));
        galleryComponents.add(new AppComponent(null, "com.htc.album.AlbumTabSwitchActivity"));
        
        // gallery picker
        galleryComponents.add(new AppComponent(null,"com.android.camera.GalleryPicker"));
       
        // Both fields are set. The class com.android.gallery3d.app.Gallery is listed under several
        // packages, and each pairing is a separate candidate.
        galleryComponents.add(new AppComponent("com.android.gallery3d","com.android.gallery3d.app.Gallery"));
        galleryComponents.add(new AppComponent("com.android.gallery","com.android.gallery3d.app.Gallery"));

        
        galleryComponents.add(new AppComponent(null, "com.oppo.gallery3d.app.Gallery"));
        
        galleryComponents.add(new AppComponent(null, "com.alensw.PicFolder"));       
        galleryComponents.add(new AppComponent("com.gionee.gallery","com.gionee.gallery.sb.app.GnGallery")); 

        galleryComponents.add(new AppComponent("com.google.android.gallery3d","com.android.gallery3d.app.Gallery"));        
        
     
        // Motorola
        galleryComponents.add(new AppComponent("com.motorola.motgallery", null));
        galleryComponents.add(new AppComponent("com.motorola.blurgallery", null));
        // Xaiomi
        galleryComponents.add(new AppComponent("com.miui.gallery", null));
        galleryComponents.add(new AppComponent("com.android.gallery", null));
        // Htc
        galleryComponents.add(new AppComponent("com.htc.album", null));
        // Lenovo
        galleryComponents.add(new AppComponent("com.lenovo.scg", null));
        // Sony/Ericsson
        galleryComponents.add(new AppComponent("com.sonyericsson.gallery", null));
        galleryComponents.add(new AppComponent("com.sonyericsson.album", null));
        // Motorola
        galleryComponents.add(new AppComponent("com.motorola.gallery", null));
        galleryComponents.add(new AppComponent("com.baidu.gallery3D.media", null));
        galleryComponents.add(new AppComponent("com.oppo.cooliris.media", null));
        galleryComponents.add(new AppComponent("com.oppo.gallery3d", null));
        galleryComponents.add(new AppComponent("com.sec.android.gallery3d", null));

        galleryComponents.add(new AppComponent("zte.com.cn.gallery3d", null));

        galleryComponents.add(new AppComponent("com.android.gallery3d", "com.android.gallery3d.vivo.GalleryTabActivity"));

        galleryComponents.add(new AppComponent("com.baidu.gallery3d", "com.baidu.gallery3d.app.Gallery"));

        galleryComponents.add(new AppComponent("com.cooliris.media", "com.cooliris.media.Gallery"));
        galleryComponents.add(new AppComponent("com.cooliris.media", "com.sec.android.gallery3d.app.MediaFlow"));
        galleryComponents.add(new AppComponent("com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity"));
        galleryComponents.add(new AppComponent("com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity"));
        galleryComponents.add(new AppComponent("com.google.android.gallery3d", "com.android.gallery3d.app.GalleryActivity"));
        appsByCategory.put(Category.GALLERY, galleryComponents);

        // Setting entries mostly share the single package com.android.settings and differ only by
        // class name.
        List<AppComponent> settingComponents = new ArrayList<AppComponent> ();
        settingComponents.add(new AppComponent("com.android.settings.MiuiSettings", null));

        // This package-only entry sits before the class-qualified entries of the same package, so
        // by list order it ranks ahead of them.
        settingComponents.add(new AppComponent("com.android.settings", null));


        
        settingComponents.add(new AppComponent("com.android.settings","com.android.settings.aliyun.AliSettingsMain"));
        settingComponents.add(new AppComponent("com.android.settings","com.android.settings.cntventry.SboxAllSettingsEntry"));
        settingComponents.add(new AppComponent("com.android.settings","com.android.settings.GnSettingsTabActivity"));
        settingComponents.add(new AppComponent("com.android.settings","com.android.settings.HWSettings"));
        settingComponents.add(new AppComponent("com.android.settings","com.android.settings.MiuiSettings"));
        settingComponents.add(new AppComponent("com.android.settings","com.android.settings.OppoSettings"));
        settingComponents.add(new AppComponent("com.android.settings","com.android.settings.Settings"));
        settingComponents.add(new AppComponent("com.android.settings","com.android.settings.SettingsEMUI"));
        settingComponents.add(new AppComponent("com.android.settings","com.android.settings.SettingsTabActivity"));
        settingComponents.add(new AppComponent("com.android.settings","com.oppo.settings.OppoSettings"));
        settingComponents.add(new AppComponent("com.android.settings","com.oppo.settings.SettingsActivity"));

        settingComponents.add(new AppComponent("com.android.settings", "com.android.settings.LewaSettings"));
        
        appsByCategory.put(Category.SETTING, settingComponents);

        // Phone candidates mostly pair a package with a dialer activity. The exceptions are the
        // two class-only TwelveKeyDialer entries and three package-only ones.
        List<AppComponent> phoneComponents = new ArrayList<AppComponent> ();
        // The package com.android.contacts is shared with the CONTACTS and MMS lists; only the
        // class name separates this candidate from those.
        phoneComponents.add(new AppComponent("com.android.contacts", "com.sec.android.app.contacts.DialerEntryActivity"));
        // HTC devices
        phoneComponents.add(new AppComponent("com.android.htcdialer", "com.android.htcdialer.Dialer"));
        phoneComponents.add(new AppComponent("com.android.contacts", "com.android.contacts.activities.DialtactsActivity"));
        phoneComponents.add(new AppComponent("com.android.contacts", "com.android.contacts.activities.ContactsLauncherActivity"));
        // These class-only entries sit between package/class pairs; their position, not their
        // shape, sets their rank.
        phoneComponents.add(new AppComponent(null, "com.android.contacts.activities.TwelveKeyDialer"));
        phoneComponents.add(new AppComponent(null, "com.android.contacts.TwelveKeyDialer"));
        phoneComponents.add(new AppComponent("com.android.htcdialer", null));
        phoneComponents.add(new AppComponent("com.oppo.aidial", null));
        phoneComponents.add(new AppComponent("com.yulong.android.contacts.dial", null));   
        phoneComponents.add(new AppComponent("com.android.contacts","com.android.contacts.activities.AuroraDialActivity"));
        phoneComponents.add(new AppComponent("com.android.contacts", "com.android.contacts.activities.DialpadActivity"));
        phoneComponents.add(new AppComponent("com.android.contacts", "com.android.contacts.DialerActivity"));
        phoneComponents.add(new AppComponent("com.android.contacts", "com.android.contacts.DialtactsActivity"));
        phoneComponents.add(new AppComponent("com.android.dialer", "com.android.dialer.DialtactsActivity"));
        phoneComponents.add(new AppComponent("com.android.htccontacts", "com.android.htccontacts.DialerTabActivity"));
        phoneComponents.add(new AppComponent("com.htc.contacts", "com.htc.contacts.DialerTabActivity"));
        phoneComponents.add(new AppComponent("com.huawei.sbox.contact", "com.huawei.sbox.contact.activities.DialPad"));
        phoneComponents.add(new AppComponent("com.lenovo.ideafriend", "com.lenovo.ideafriend.alias.DialtactsActivity"));
        phoneComponents.add(new AppComponent("com.skymobi.icontact", "com.skymobi.icontact.DialtactsActivity"));
        phoneComponents.add(new AppComponent("com.sonyericsson.android.socialphonebook", "com.sonyericsson.android.socialphonebook.DialerEntryActivity"));
        phoneComponents.add(new AppComponent("com.lewa.PIM", "com.lewa.PIM.contacts.activities.DialtactsActivity"));
               
        appsByCategory.put(Category.PHONE, phoneComponents);

        // Contacts candidates reuse packages from the phone list, paired with browsing or entry
        // activities instead of dialers.
        List<AppComponent> contactsComponents = new ArrayList<AppComponent> ();
        contactsComponents.add(new AppComponent("com.android.contacts",
        		"com.sec.android.app.contacts.PhoneBookTopMenuActivity"));
        contactsComponents.add(new AppComponent("com.android.contacts", "com.sec.android.app.contacts.ContactsEntryActivity"));
        // HTC
        contactsComponents.add(new AppComponent("com.android.htccontacts", "com.android.htccontacts.BrowseLayerCarouselActivity"));
        contactsComponents.add(new AppComponent("com.android.contacts", "com.android.contacts.activities.PeopleActivity"));
        contactsComponents.add(new AppComponent(null, "com.android.contacts.DialtactsContactsEntryActivity"));   

        contactsComponents.add(new AppComponent("com.google.android.syncadapters.contacts", null));
        contactsComponents.add(new AppComponent("com.yulong.android.contacts", null));
        
        contactsComponents.add(new AppComponent("com.android.contacts","com.android.contacts.activities.LenovoStyleActivity"));
        contactsComponents.add(new AppComponent("com.android.contacts","com.oppo.contacts.OppoDialtactsActivity"));
        contactsComponents.add(new AppComponent("com.htc.contacts", "com.htc.contacts.BrowseLayerCarouselActivity"));
        
        contactsComponents.add(new AppComponent("com.lenovo.ideafriend", "com.lenovo.ideafriend.alias.PeopleActivity"));
        contactsComponents.add(new AppComponent("com.skymobi.icontact", "com.skymobi.icontact.DialtactsContactsEntryActivity")); 

        contactsComponents.add(new AppComponent("com.sonyericsson.android.socialphonebook", "com.sonyericsson.android.socialphonebook.LaunchActivity"));
        contactsComponents.add(new AppComponent("com.android.contacts","com.android.contacts.activities.AuroraPeopleActivity"));
        contactsComponents.add(new AppComponent("com.lewa.PIM", "com.lewa.PIM.contacts.activities.ContactsEntryActivity"));

        // Stored under CONTACTS. The same package can appear in several categories because each
        // list is independent.
        appsByCategory.put(Category.CONTACTS, contactsComponents);
        // Browser candidates are package-only except the last, which pairs a package with its
        // activity class.
        List<AppComponent> browserComponents = new ArrayList<AppComponent>();
        browserComponents.add(new AppComponent("com.android.browser", null));
        browserComponents.add(new AppComponent("com.aliyun.mobile.browser", null));
        browserComponents.add(new AppComponent("com.google.android.browser", null));
        browserComponents.add(new AppComponent("com.huawei.android.browser", null));
  
        browserComponents.add(new AppComponent("com.lenovo.browser", null));

        browserComponents.add(new AppComponent("com.sec.android.app.sbrowser", null));
        browserComponents.add(new AppComponent("com.skymobi.browser", null));
        browserComponents.add(new AppComponent("com.ume.browser", null));
        browserComponents.add(new AppComponent("com.zte.browser", null));

        browserComponents.add(new AppComponent("com.mx.browser", null));

        browserComponents.add(new AppComponent("com.tencent.mtt", "com.tencent.mtt.SplashActivity"));


        appsByCategory.put(Category.BROWSER, browserComponents);

        // The first MMS candidate pairs the contacts package with an mms class, so a class name
        // need not share its package's prefix.
        List<AppComponent> mmsComponents = new ArrayList<AppComponent>();
        mmsComponents.add(new AppComponent("com.android.contacts", "com.android.mms.ui.ConversationList"));
        mmsComponents.add(new AppComponent("com.android.mms", null));
        mmsComponents.add(new AppComponent("com.huawei.message", null));
        mmsComponents.add(new AppComponent("com.lge.message", null));
        //加联想短信
        mmsComponents.add(new AppComponent("com.lenovo.ideafriend", "com.lenovo.ideafriend.alias.MmsActivity"));
        mmsComponents.add(new AppComponent("com.lewa.PIM", "com.lewa.PIM.contacts.activities.MessageActivity"));
        // This is the last put(). After it the map holds all nine Category keys, each with a
        // non-empty list.
        appsByCategory.put(Category.MMS, mmsComponents);
    }

    /**
     * A component.
     * 
     * A component could be an app identified by a package name alone, an activity
     * identified by a class name alone, or an activity class belonging to an app with
     * a certain package name.
     *
     */
    public static class AppComponent {
        /**
         * Either field may be null. The constructor stores both values as given, with no check, so
         * an entry with both null is also accepted.
         */
        private  String  packageName;
        private  String  className;
        
        /**
         * Takes the package first, then the class. Swapping the two arguments still compiles,
         * because both are String.
         */
        public AppComponent(String packageName, String className) {
            setPackageName(packageName);
            setClassName(className);
        }
        
        /**
         * The fields are mutable and every list holds shared instances, so calling a setter on an
         * element taken from appsByCategory changes it for all readers.
         */
        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        /**
         * Returns null for class-only candidates.
         */
        public String getPackageName() {
            return this.packageName;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        /**
         * Returns null for package-only candidates.
         */
        public String getClassName() {
            return this.className;
        }

    }

    /**
     * Keys of appsByCategory. The constant names also match the keys of iconFileNames, so renaming
     * a constant breaks that string lookup.
     */
    public enum Category {
        CAMERA,
        CLOCK,
        CALENDAR,
        GALLERY,
        SETTING,
        PHONE,
        CONTACTS,
        BROWSER,
        MMS
    }

}
