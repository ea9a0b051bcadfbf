package phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.callania.bubblepup.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (see README): launches AndroidLauncher under Robolectric, runs the game on the phone
 * stand-in, taps where -Dtaps says ("x,y x,y ...", screen pixels of a 1080x1920 phone, origin
 * top left), -Dpause ms apart, runs -Dafter ms after the last, and prints what the screen shows
 * after each. -DplayGames=false starts it on a phone without Play Games.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void play() {
        if (!"false".equals(System.getProperty("playGames"))) installPlayGames();
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        Phone phone = new Phone(launcher);
        phone.run(2000);
        System.out.println("started\n" + phone.describe());
        for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
            if (tap.isEmpty()) continue;
            String[] xy = tap.split(",");
            phone.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
            phone.run(Long.parseLong(System.getProperty("pause", "1000")));
            System.out.println("tap " + tap + "\n" + phone.describe());
        }
        phone.run(Long.parseLong(System.getProperty("after", "0")));
        System.out.println("end\n" + phone.describe());
        phone.stop();
    }

    /** Play Games on the phone, in Robolectric's package manager. */
    public static void installPlayGames() {
        PackageInfo playGames = new PackageInfo();
        playGames.packageName = "com.google.android.play.games";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playGames);
    }
}
