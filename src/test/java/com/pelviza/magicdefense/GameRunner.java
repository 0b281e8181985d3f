package com.pelviza.magicdefense;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationLogger;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.backends.lwjgl3.audio.Lwjgl3Audio;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelviza.magicdefense.desktop.AdStandIn;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWMouseButtonCallback;

/**
 * Runs the real game in the LWJGL3 backend, in a 640x480 window, with the ad stand-in, as the
 * launcher does. The test's backend has silent audio that remembers what was asked of it, keeps
 * the preferences in the given folder, and answers the text-input call with typedName.
 */
class GameRunner implements AutoCloseable {
	static final Map<Object, Map<String, Object>> AUDIO = new HashMap<>();
	final MagicDefense game = new MagicDefense(new AdStandIn());
	final List<String> log = new ArrayList<>();
	final Path prefsDir;
	String typedName, askedTitle;
	private final Thread thread;
	private TestInput input;

	/**
	 * The backend's input, where the test plays the host: it types the name into the text dialog,
	 * holds the mouse button that isTouched asks GLFW for, and holds keys such as Keys.PLUS that no
	 * desktop key produces.
	 */
	class TestInput extends DefaultLwjgl3Input {
		boolean touched;

		TestInput(Lwjgl3Window window) {
			super(window);
		}

		@Override
		public void getTextInput(TextInputListener listener, String title, String text, String hint) {
			askedTitle = title;
			if (typedName != null) listener.input(typedName);
			else listener.canceled();
		}

		@Override
		public boolean isTouched() {
			return touched;
		}

		void hold(int gdxKey, boolean down) {
			pressedKeys[gdxKey] = down;
		}
	}

	GameRunner(Path prefsDir, String typedName) throws Exception {
		this.prefsDir = prefsDir;
		this.typedName = typedName;
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(640, 480);
		config.setForegroundFPS(60);
		config.setPreferencesConfig(prefsDir.toString(), Files.FileType.Absolute);
		Gdx.app = null;
		thread = new Thread(() -> new Lwjgl3Application(game, config) {
			@Override
			public Lwjgl3Audio createAudio(Lwjgl3ApplicationConfiguration config) {
				return silent(Lwjgl3Audio.class);
			}

			@Override
			public Lwjgl3Input createInput(Lwjgl3Window window) {
				return input = new TestInput(window);
			}
		});
		thread.start();
		long end = System.currentTimeMillis() + 20000;
		while (Gdx.app == null && System.currentTimeMillis() < end) Thread.sleep(10);
		run(() -> Gdx.app.setApplicationLogger(new Lwjgl3ApplicationLogger() {
			@Override
			public void log(String tag, String message) {
				log.add(tag + ": " + message);
				super.log(tag, message);
			}
		}));
	}

	/** Lays out the preferences file before a start. */
	static void seed(Path dir, Object... keyValues) throws Exception {
		Properties p = new Properties();
		for (int i = 0; i < keyValues.length; i += 2) p.setProperty((String) keyValues[i], String.valueOf(keyValues[i + 1]));
		try (OutputStream out = new FileOutputStream(dir.resolve("magicdefense").toFile())) {
			p.storeToXML(out, null);
		}
	}

	/** The preferences as the game left them in the file. */
	Properties saved() throws Exception {
		Properties p = new Properties();
		try (java.io.InputStream in = java.nio.file.Files.newInputStream(prefsDir.resolve("magicdefense"))) {
			p.loadFromXML(in);
		}
		return p;
	}

	/** Each audio object keeps what was set on it (Looping, Playing, Disposed). */
	@SuppressWarnings("unchecked")
	static <T> T silent(Class<T> type) {
		Map<String, Object> state = new HashMap<>();
		Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, m, args) -> {
			String name = m.getName();
			if (name.equals("hashCode")) return System.identityHashCode(self);
			if (name.equals("equals")) return self == args[0];
			if (name.equals("play")) state.put("Playing", true);
			if (name.equals("stop") || name.equals("pause")) state.put("Playing", false);
			if (name.equals("dispose")) state.put("Disposed", true);
			if (name.startsWith("set") && args != null && args.length == 1) state.put(name.substring(3), args[0]);
			if (name.startsWith("is")) return state.getOrDefault(name.substring(2), false);
			Class<?> ret = m.getReturnType();
			if (ret.isInterface()) return silent(ret);
			return ret.isPrimitive() && ret != void.class ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(ret, 1), 0) : null;
		});
		synchronized (AUDIO) {
			AUDIO.put(proxy, state);
		}
		return (T) proxy;
	}

	static Object audio(Object sound, String key) {
		synchronized (AUDIO) {
			return AUDIO.get(sound).getOrDefault(key, false);
		}
	}

	/** Runs on the render thread, between two frames, as the backend runs its input callbacks. */
	<T> T on(Callable<T> task) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(task.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		try {
			return result.get(30, TimeUnit.SECONDS);
		} catch (java.util.concurrent.ExecutionException e) {
			if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
			throw new RuntimeException(e.getCause());
		}
	}

	void run(Runnable task) throws Exception {
		on(() -> {
			task.run();
			return null;
		});
	}

	/** Lets n frames render. */
	void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) run(() -> {});
	}

	/** Lets frames render until the condition holds, at most max of them. */
	void until(Callable<Boolean> condition, int max) throws Exception {
		for (int i = 0; i < max; i++) if (on(condition)) return;
		throw new AssertionError("not reached in " + max + " frames");
	}

	private <T> T callback(String name) throws Exception {
		Field f = DefaultLwjgl3Input.class.getDeclaredField(name);
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		T value = (T) f.get(Gdx.input);
		return value;
	}

	private long window() {
		return ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle();
	}

	/** The pointer goes to window pixel (x, y), top-left origin, and the left button goes down or up. */
	void touch(float x, float y, boolean down) throws Exception {
		run(() -> {
			try {
				this.<GLFWCursorPosCallback>callback("cursorPosCallback").invoke(window(), x, y);
				this.<GLFWMouseButtonCallback>callback("mouseButtonCallback").invoke(window(), GLFW.GLFW_MOUSE_BUTTON_LEFT,
						down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0);
				input.touched = down;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Holds a key for one frame, as isKeyPressed reads it. */
	void tap(int gdxKey) throws Exception {
		run(() -> input.hold(gdxKey, true));
		run(() -> input.hold(gdxKey, false));
		frames(1);
	}

	/** A click at the centre of the actor once it stands still, as a person makes it: press, a frame, release. */
	void click(Actor actor) throws Exception {
		until(() -> !actor.hasActions(), 60);
		Vector2 p = on(() -> game.stage.stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2))));
		touch(p.x, p.y, true);
		touch(p.x, p.y, false);
		frames(2);
	}

	/** The label showing this text (buttons carry their label on top; it lets touches through). */
	Label label(String text) throws Exception {
		return on(() -> find(game.stage.getRoot(), text));
	}

	private static Label find(Group group, String text) {
		for (Actor a : group.getChildren()) {
			if (a instanceof Label && ((Label) a).getText().toString().equals(text) && a.isVisible()) return (Label) a;
			if (a instanceof Group) {
				Label l = find((Group) a, text);
				if (l != null) return l;
			}
		}
		return null;
	}

	void click(String text) throws Exception {
		Label l = label(text);
		if (l == null) throw new AssertionError("no label " + text + " on the screen");
		click(l);
	}

	/** The texture region an image shows. */
	static TextureRegion region(Actor image) {
		return ((TextureRegionDrawable) ((Image) image).getDrawable()).getRegion();
	}

	/** Finds a touchable actor by name anywhere on the stage. */
	Actor named(String name) throws Exception {
		return on(() -> game.stage.getRoot().findActor(name));
	}

	@Override
	public void close() throws Exception {
		if (thread.isAlive()) run(() -> Gdx.app.exit());
		thread.join(20000);
	}
}
