/*
 * The stand-in backend's endpoints, one group per part of the app. Part of the stand-in backend.
 */
package backend;

public class Endpoints {
    static void register(StandInServer server) {
        CommonApi common = new CommonApi(server.store);
        common.register(server);
        new LoginApi(server.store, common).register(server);
        new MicroApi(server.store).register(server);
        new PayApi(server.store).register(server);
        new ClassroomApi(server.store).register(server);
        new MechanismApi(server.store).register(server);
        new LessonApi(server.store).register(server);
        new WorksApi(server.store).register(server);
        new HomeApi(server.store).register(server);
        new RemarkApi(server.store).register(server);
    }
}
