/*
 * Exercises the module registry and the mock-service host. The first test registers an annotated
 * module class, looks it up by name and interface, injects it into annotated fields, adds an
 * intent module through a manager callback, then runs execInit so the module's init and Gson hooks
 * take effect. The second test registers plain mock services and follows the start intent, which
 * is rerouted to a host service. It then drives that host with Robolectric and checks the
 * lifecycle calls each mock receives. Both registries are reached through static calls, so what
 * one step registers is what later steps look up.
 */
package com.lansavik.baseui.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lansavik.baseui.framework.loader.Module;
import com.lansavik.baseui.framework.loader.ModuleImpl;
import com.lansavik.baseui.framework.loader.ModuleOperator;
import com.lansavik.baseui.framework.service.LansavikService;
import com.lansavik.baseui.framework.service.LansavikWorkService;
import com.lansavik.baseui.framework.service.MockServiceManger;
import com.lansavik.baseui.framework.service.MockService;
import com.lansavik.baseui.framework.service.MockWorkService;
import com.zalsazo.smart.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import z.hol.gq.GsonQuick;

@RunWith(RobolectricTestRunner.class)
public class ModulesAndServicesTest {

    /**
     * A module interface; getModule finds the implementation by name plus interface, and the same
     * name asked for an unrelated interface gives null.
     */
    public interface IGreeting extends IModule {
        String greet(String who);
    }

    /**
     * Registered under "greeting"; it implements both the init and the Gson hook so that execInit
     * can be seen to call each one.
     */
    @ModuleImpl("greeting")
    public static class Greeting implements IGreeting, IInit, IInitGson {
        /**
         * Set only by init, so the test can tell which context execInit passed in.
         */
        Context initedWith;

        public String greet(String who) {
            return "你好，" + who;
        }

        public boolean init(Context context) {
            initedWith = context;
            return true;
        }

        public boolean initGson(GsonBuilder gsonBuilder) {
            // Upper-camel naming turns the field userName into "UserName" in JSON, which is how
            // the test later sees that this hook ran.
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
            return true;
        }
    }

    @ModuleImpl("inherited")
    public static class InheritedGreeting extends Greeting {
    }

    /**
     * Target for inject: the field naming a registered module receives that same instance, and the
     * one naming an unregistered module stays null.
     */
    static class Client {
        @Module("greeting")
        IGreeting greeting;
        @Module("missing")
        IGreeting missing;
    }

    static class Sample {
        String userName = "律师";
    }

    @Test
    public void modulesRegisterByAnnotationInitAndAreInjected() {
        assertTrue(ModuleOperator.register(Greeting.class));
        // Greeting registers first and gives true; the subclass, though annotated with its own
        // name, is expected to give false.
        assertFalse(ModuleOperator.register(InheritedGreeting.class));
        // The lookup's return type follows the caller's variable, so the result is assigned to
        // Greeting without a cast.
        Greeting greeting = ModuleOperator.getModule("greeting", IGreeting.class);
        assertEquals("你好，张三", greeting.greet("张三"));
        assertNull(ModuleOperator.getModule("greeting", IIntentProvider.class));

        Client client = new Client();
        ModuleOperator.inject(client);
        assertSame(greeting, client.greeting);
        assertNull(client.missing);

        final IIntentProvider provider = new IIntentProvider() {
        };
        // Registration may also be a callback handed the manager; here it adds an intent module
        // under "web", which the manager then returns as the same object.
        ModuleOperator.register(manager -> manager.addIntentModule("web", provider));
        assertSame(provider, ModuleOperator.getModuleManager().getModule("web", IIntentProvider.class));
        try {
            // An empty module name must throw IllegalArgumentException; reaching the next line
            // means it did not.
            ModuleOperator.getModule("", IGreeting.class);
            throw new AssertionError("empty names are refused");
        } catch (IllegalArgumentException expected) {
            // refused
        }

        Application app = RuntimeEnvironment.getApplication();
        try {
            // execInit runs the init hooks with the application; the two checks after it read the
            // stored context and the naming policy now in GsonQuick's Gson.
            ModuleOperator.getModuleManager().execInit(app);
            assertSame(app, greeting.initedWith);
            assertEquals("{\"UserName\":\"律师\"}", GsonQuick.getGson().toJson(new Sample()));
        } finally {
            // Restores a plain Gson so the upper-camel policy does not leak into later code that
            // serializes through GsonQuick.
            GsonQuick.setGson(new Gson());
        }
    }

    /**
     * Logs each lifecycle call after delegating to the base class, so the list shows the order in
     * which the host drove the mock.
     */
    public static class Echo extends MockService {
        final List<String> calls = new ArrayList<>();

        public void onCreate() {
            super.onCreate();
            calls.add("create");
        }

        public int onStartCommand(Intent intent, int flags, int startId) {
            calls.add("start " + intent.getStringExtra("word"));
            return super.onStartCommand(intent, flags, startId);
        }

        public void onDestroy() {
            super.onDestroy();
            calls.add("destroy");
        }
    }

    public static class Worker extends MockWorkService {
        /**
         * Volatile because onHandleIntent runs on a worker thread while the test thread polls this
         * field.
         */
        volatile String handled;

        public void onHandleIntent(Intent intent) {
            // Records whether the host during handling is the work-service host, giving "二 on
            // true" for the intent sent below.
            handled = intent.getStringExtra("word") + " on " + (getHost() instanceof LansavikWorkService);
        }
    }

    @Test
    public void mockServicesRunInsideTheHostServices() {
        Application app = RuntimeEnvironment.getApplication();
        MockServiceManger manager = MockServiceManger.getInstance();
        Echo echo = new Echo();
        manager.registerService(echo);
        // startService does not start Echo itself: Robolectric records an intent whose component
        // is LansavikService and whose extra names Echo as the target.
        assertTrue(MockServiceManger.startService(app, new Intent(app, Echo.class).putExtra("word", "一")));
        Intent routed = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(LansavikService.class.getName(), routed.getComponent().getClassName());
        assertEquals(Echo.class.getName(), routed.getStringExtra(LansavikService.EXTRA_TARGET_SERVICE));

        // Creating the host and sending one start command delivers "create" and "start 一" to the
        // registered Echo and binds it to this host.
        ServiceController<LansavikService> host = Robolectric.buildService(LansavikService.class, routed).create().startCommand(0, 1);
        assertSame(host.get(), echo.getHost());
        assertTrue(echo.isCreated());
        Echo late = new Echo() {
        };
        // Registered with true after the host is already running, late is expected to receive the
        // same create and start that echo saw.
        manager.registerService(late, true);
        assertEquals("[create, start 一]", echo.calls.toString());
        assertEquals("[create, start 一]", late.calls.toString());

        // Unregistering destroys the mock, clears its created flag and detaches it from the host.
        manager.unregisterService(echo);
        assertEquals("destroy", echo.calls.get(2));
        assertFalse(echo.isCreated());
        assertNull(echo.getHost());
        manager.unregisterService(late);
        host.destroy();

        final Worker worker = new Worker();
        manager.registerService(worker);
        // Registration alone does not make hasService true for the worker before any host has run
        // it.
        assertFalse(manager.hasService(Worker.class.getName()));
        Intent work = MockServiceManger.getStartServiceIntent(app, new Intent(app, Worker.class).putExtra("word", "二"));
        assertEquals(LansavikWorkService.class.getName(), work.getComponent().getClassName());
        // The work host handles the intent off the test thread, hence the wait on handled below.
        Robolectric.buildService(LansavikWorkService.class, work).create().startCommand(0, 1);
        Ui.waitFor(() -> worker.handled != null);
        assertEquals("二 on true", worker.handled);
        // After handling, the worker no longer reports a host.
        assertNull(worker.getHost());
        manager.unregisterService(worker);
        Intent plain = new Intent(app, Service.class);
        // An intent for a class that was never registered comes back as the very same object, not
        // rerouted.
        assertSame(plain, MockServiceManger.getStartServiceIntent(app, plain));
    }
}
