package start;

import com.tellelix.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does what the game's C# scripts do: starts the activity through the Unity stand-in, calls the
 * Java entry points and prints what comes back. Run: mvn test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Unity command line: " + activity.unityCommandLine);
        shellPlugins(activity);
        billing(activity);
        consent(activity);
        newsfeed(activity);
        for (String[] m : UnityPlayer.messages) {
            System.out.println("UnitySendMessage: " + String.join(" | ", m));
        }
    }

    private void shellPlugins(MainActivity activity) {
    }

    private void billing(MainActivity activity) {
    }

    private void consent(MainActivity activity) {
    }

    private void newsfeed(MainActivity activity) {
    }
}
