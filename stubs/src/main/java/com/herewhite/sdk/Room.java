/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * a joined room that keeps the state set on it (member state, global state, view mode, scenes,
 * inserted images, camera, input flags) and returns it from its getters. Setting the member or
 * global state reports onRoomStateChanged on the main looper. The rooms joined in this process
 * with the same uuid relay as the service does between the clients in a room: dispatchMagixEvent
 * delivers the event, on the main looper, to the listeners that each of the other rooms has for
 * that event name, not to the sender's own. Nothing is drawn or sent over a network.
 */
package com.herewhite.sdk;

import android.os.Handler;
import android.os.Looper;

import com.herewhite.sdk.domain.AkkoEvent;
import com.herewhite.sdk.domain.CameraConfig;
import com.herewhite.sdk.domain.EventEntry;
import com.herewhite.sdk.domain.EventListener;
import com.herewhite.sdk.domain.GlobalState;
import com.herewhite.sdk.domain.ImageInformationWithUrl;
import com.herewhite.sdk.domain.MemberState;
import com.herewhite.sdk.domain.RectangleConfig;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.Scene;
import com.herewhite.sdk.domain.ViewMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Room {
    private static final String INIT_SCENE_PATH = "/init";

    /** The rooms joined and not yet left, by uuid: what one dispatches reaches the others. */
    private static final Map<String, List<Room>> ROOMS = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String uuid;
    private final AbstractRoomCallbacks callbacks;

    private final Map<String, List<EventListener>> magixListeners = new LinkedHashMap<>();
    private MemberState memberState;
    private GlobalState globalState;
    private ViewMode viewMode;
    private final Map<String, List<Scene>> scenesByDir = new LinkedHashMap<>();
    private String scenePath = INIT_SCENE_PATH;
    private final List<ImageInformationWithUrl> images = new ArrayList<>();
    private RectangleConfig cameraContainer;
    private CameraConfig camera;
    private boolean deviceInputsDisabled;
    private boolean cameraTransformDisabled;

    Room(String uuid, AbstractRoomCallbacks callbacks) {
        this.uuid = uuid;
        this.callbacks = callbacks;
    }

    /** Joins the other rooms of its uuid: the events dispatched in any of them reach the rest. */
    void enter() {
        synchronized (ROOMS) {
            List<Room> rooms = ROOMS.get(uuid);
            if (rooms == null) {
                rooms = new ArrayList<>();
                ROOMS.put(uuid, rooms);
            }
            rooms.add(this);
        }
    }

    /** Leaves the rooms of its uuid: it gets and sends nothing more. */
    void leave() {
        synchronized (ROOMS) {
            List<Room> rooms = ROOMS.get(uuid);
            if (rooms != null && rooms.remove(this) && rooms.isEmpty()) {
                ROOMS.remove(uuid);
            }
        }
    }

    public synchronized void setMemberState(MemberState memberState) {
        this.memberState = memberState;
        postRoomStateChanged();
    }

    public synchronized MemberState getMemberState() {
        return memberState;
    }

    /** The object set here is the one getGlobalState returns, so the app's subclass is kept. */
    public synchronized void setGlobalState(GlobalState globalState) {
        this.globalState = globalState;
        postRoomStateChanged();
    }

    public synchronized GlobalState getGlobalState() {
        return globalState;
    }

    public synchronized void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public synchronized void moveCameraToContainer(RectangleConfig config) {
        this.cameraContainer = config;
    }

    public synchronized void moveCamera(CameraConfig config) {
        this.camera = config;
    }

    public void refreshViewSize() {
        // No view is laid out by the SDK here, so there is nothing to resize.
    }

    public synchronized void disableDeviceInputs(boolean disabled) {
        this.deviceInputsDisabled = disabled;
    }

    public synchronized void disableCameraTransform(boolean disabled) {
        this.cameraTransformDisabled = disabled;
    }

    /** Inserts the scenes into the directory at index (clamped to the directory's size). */
    public synchronized void putScenes(String dir, Scene[] scenes, int index) {
        List<Scene> list = scenesByDir.get(dir);
        if (list == null) {
            list = new ArrayList<>();
            scenesByDir.put(dir, list);
        }
        int at = Math.max(0, Math.min(index, list.size()));
        list.addAll(at, Arrays.asList(scenes));
    }

    /**
     * Removes the directory at path and every directory under it. When the current scene was
     * among them, the current path goes back to the initial scene.
     */
    public synchronized void removeScenes(String path) {
        Iterator<String> dirs = scenesByDir.keySet().iterator();
        while (dirs.hasNext()) {
            String dir = dirs.next();
            if (isAtOrUnder(dir, path)) {
                dirs.remove();
            }
        }
        if (isAtOrUnder(scenePath, path)) {
            scenePath = INIT_SCENE_PATH;
        }
    }

    public synchronized void setScenePath(String path) {
        this.scenePath = path;
    }

    /** Clears what was drawn or inserted on the current scene: here, the inserted images. */
    public synchronized void cleanScene(boolean retainPpt) {
        images.clear();
    }

    public synchronized void insertImage(ImageInformationWithUrl imageInfo) {
        images.add(imageInfo);
    }

    /** The images inserted on the room and not cleaned away since, oldest first. */
    public synchronized List<ImageInformationWithUrl> getInsertedImages() {
        return new ArrayList<>(images);
    }

    /** A later listener for the same name is added beside the earlier ones. */
    public synchronized void addMagixEventListener(String eventName, EventListener listener) {
        List<EventListener> list = magixListeners.get(eventName);
        if (list == null) {
            list = new ArrayList<>();
            magixListeners.put(eventName, list);
        }
        list.add(listener);
    }

    public synchronized void removeMagixEventListener(String eventName) {
        magixListeners.remove(eventName);
    }

    /** Sends the event to the other rooms joined with this room's uuid; this room gets nothing. */
    public void dispatchMagixEvent(AkkoEvent event) {
        EventEntry entry = new EventEntry(event.getEventName(), event.getPayload());
        synchronized (ROOMS) {
            List<Room> rooms = ROOMS.get(uuid);
            if (rooms == null || !rooms.contains(this)) {
                return;
            }
            for (Room room : rooms) {
                if (room != this) {
                    room.deliver(entry);
                }
            }
        }
    }

    /**
     * Delivers the event on the main looper to the listeners that this room has for its name
     * when the delivery runs, so a listener removed before then gets nothing.
     */
    private void deliver(final EventEntry entry) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<EventListener> listeners;
                synchronized (Room.this) {
                    List<EventListener> list = magixListeners.get(entry.getEventName());
                    listeners = list == null ? new ArrayList<EventListener>() : new ArrayList<>(list);
                }
                for (EventListener listener : listeners) {
                    listener.onEvent(entry);
                }
            }
        });
    }

    private void postRoomStateChanged() {
        if (callbacks == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onRoomStateChanged(new RoomState());
            }
        });
    }

    private static boolean isAtOrUnder(String candidate, String path) {
        if (candidate == null || path == null) {
            return false;
        }
        String base = path.endsWith("/") ? path : path + "/";
        return candidate.equals(path) || candidate.startsWith(base);
    }
}
