package start;

import com.tellelix.MainActivity;
import com.tellelix.StartupProvider;
import com.tellelix.vkquality.VkQualityHealth;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program in its host: creates StartupProvider as Android does at process start, then
 * launches the launcher activity through the Unity stand-in, and prints what happened.
 * Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Robolectric.setupContentProvider(StartupProvider.class, "com.velsavio.drone1.startup");
        System.out.println("StartupProvider created");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Boot decision: " + VkQualityHealth.bootInfo);
        System.out.println("Unity command line: " + activity.unityCommandLine);
        for (String[] m : UnityPlayer.messages) {
            System.out.println("UnitySendMessage: " + String.join(" | ", m));
        }
    }
}
