// Platform stand-in: the request context of the signed-in user (sign-in is not rebuilt: one user).
package kd.bos.context;

public class RequestContext {
    private static final RequestContext CONTEXT = new RequestContext();

    public static RequestContext get() { return CONTEXT; }

    public long getCurrUserId() { return 1L; }
}
