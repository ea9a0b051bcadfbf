package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.audio.MockSound;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the phone's GPU, screen, speaker and touch panel (test class path only; Robolectric
 * has none). It runs the launcher's own listener on libGDX's headless frame loop at 60 frames a
 * second, with a GL that draws nothing, a 1080x1920 screen, a speaker that plays nothing and a
 * touch panel that the caller presses. Files stay the launcher's, so assets are read from the
 * packaged APK. The caller's thread is the phone's main thread: it idles Robolectric's main
 * looper while it waits.
 */
public class Phone extends HeadlessApplication {

    public static final int WIDTH = 1080;
    public static final int HEIGHT = 1920;

    // The launcher being started: the frame thread starts inside super(), before fields are set.
    private static AndroidApplication starting;

    private final AndroidApplication launcher;
    // Set on the frame thread, which may start before this constructor's initializers run.
    private volatile TouchPanel touchPanel;
    public volatile Speaker speaker;
    private volatile Throwable failure;

    public Phone(AndroidApplication launcher) {
        super(starting(launcher), new HeadlessApplicationConfiguration());
        this.launcher = launcher;
    }

    private static com.badlogic.gdx.ApplicationListener starting(AndroidApplication launcher) {
        starting = launcher;
        return launcher.getApplicationListener();
    }

    @Override
    protected void mainLoop() {
        GL20 gl = gl();
        Gdx.gl = Gdx.gl20 = gl;
        Gdx.graphics = new Screen(graphics, gl);
        Gdx.input = touchPanel = new TouchPanel();
        Gdx.files = starting.getFiles();
        Gdx.audio = speaker = new Speaker();
        try {
            super.mainLoop();
        } catch (Throwable t) {
            failure = t;
            throw t;
        }
    }

    /** The launcher finishes too, as the Android back end's exit does. */
    @Override
    public void exit() {
        super.exit();
        launcher.exit();
    }

    public boolean isRunning() {
        return running;
    }

    /** Lets the phone run for this long, the main looper idled all the while; a crash of the game is thrown. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            if (failure != null) throw new AssertionError("the game crashed", failure);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger held at these screen coordinates (origin top left) for 50 ms, then lifted. */
    public void tap(int x, int y) {
        press(x, y);
        run(50);
        release();
        run(50);
    }

    public void press(int x, int y) {
        postRunnable(() -> touchPanel.touch(true, x, y));
    }

    public void release() {
        postRunnable(() -> touchPanel.touch(false, touchPanel.x, touchPanel.y));
    }

    /** Ends the frame loop and waits for it. */
    public void stop() {
        super.exit();
        try {
            mainLoopThread.join(5000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public com.badlogic.gdx.Screen screen() {
        return ((Game) listener).getScreen();
    }

    /** The stage that takes the touches, which each screen sets. */
    public Stage stage() {
        return (Stage) touchPanel.processor;
    }

    /** The texts of the visible labels on that stage. */
    public List<String> labels() {
        List<String> texts = new ArrayList<>();
        if (stage() != null) collect(stage().getRoot(), texts);
        return texts;
    }

    private static void collect(Group group, List<String> texts) {
        for (Actor actor : group.getChildren().toArray(Actor.class)) {
            if (!actor.isVisible()) continue;
            if (actor instanceof Label) texts.add(((Label) actor).getText().toString());
            if (actor instanceof Group) collect((Group) actor, texts);
        }
    }

    /** What the screen shows: the screen, its labels, an open dialog and the pages opened since. */
    public String describe() {
        StringBuilder text = new StringBuilder("screen: ").append(screen() == null ? "-" : screen().getClass().getSimpleName());
        text.append("\nlabels: ").append(labels());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("\ndialog: ").append(viewTexts(dialog.getWindow().getDecorView(), new ArrayList<>()));
        }
        for (Intent page; (page = shadowOf(launcher).getNextStartedActivity()) != null; ) {
            text.append("\nopened: ").append(page.getData() != null ? page.getData() : page.getAction());
        }
        if (!running) text.append("\napp ended");
        return text.toString();
    }

    private static List<String> viewTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) viewTexts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    /** A GL 2.0 that draws nothing: it hands out ids and reports every shader compiled and linked. */
    static GL20 gl() {
        AtomicInteger ids = new AtomicInteger();
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> type = method.getReturnType();
            if ((name.startsWith("glCreate") || name.startsWith("glGen")) && type == int.class) return ids.incrementAndGet();
            if ((name.equals("glGetShaderiv") && (int) args[1] == GL20.GL_COMPILE_STATUS)
                    || (name.equals("glGetProgramiv") && (int) args[1] == GL20.GL_LINK_STATUS)) {
                ((java.nio.IntBuffer) args[2]).put(0, 1);
            }
            if (type == String.class) return "";
            if (type == int.class) return 0;
            if (type == boolean.class) return false;
            if (type == float.class) return 0f;
            return null;
        });
    }

    /** A phone-sized screen; frame time comes from the frame loop's clock. */
    static class Screen extends MockGraphics {
        private final MockGraphics clock;
        private final GL20 gl;

        Screen(MockGraphics clock, GL20 gl) {
            this.clock = clock;
            this.gl = gl;
        }

        @Override public int getWidth() { return WIDTH; }
        @Override public int getHeight() { return HEIGHT; }
        @Override public int getBackBufferWidth() { return WIDTH; }
        @Override public int getBackBufferHeight() { return HEIGHT; }
        @Override public float getDeltaTime() { return clock.getDeltaTime(); }
        @Override public long getFrameId() { return clock.getFrameId(); }
        @Override public GL20 getGL20() { return gl; }
    }

    /** Keeps each sound that the game loads, in order. */
    public static class Speaker extends MockAudio {
        public final List<Sample> samples = new CopyOnWriteArrayList<>();

        @Override
        public Sound newSound(FileHandle file) {
            Sample sample = new Sample(file.path());
            samples.add(sample);
            return sample;
        }
    }

    /** A loaded sound: whether it was played while loaded, and whether it was disposed. */
    public static class Sample extends MockSound {
        public final String path;
        public volatile boolean played, disposed;

        Sample(String path) {
            this.path = path;
        }

        @Override public long play() { played = !disposed; return 1; }
        @Override public void dispose() { disposed = true; }
    }

    /** One finger; presses reach the input processor that the game set. */
    static class TouchPanel extends MockInput {
        private volatile boolean touched;
        private volatile int x, y;
        private InputProcessor processor;

        void touch(boolean down, int x, int y) {
            this.x = x;
            this.y = y;
            touched = down;
            if (processor == null) return;
            if (down) processor.touchDown(x, y, 0, Input.Buttons.LEFT);
            else processor.touchUp(x, y, 0, Input.Buttons.LEFT);
        }

        @Override public boolean isTouched() { return touched; }
        @Override public boolean isTouched(int pointer) { return pointer == 0 && touched; }
        @Override public int getX() { return x; }
        @Override public int getY() { return y; }
        @Override public int getX(int pointer) { return x; }
        @Override public int getY(int pointer) { return y; }
        @Override public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
        @Override public InputProcessor getInputProcessor() { return processor; }
    }
}
