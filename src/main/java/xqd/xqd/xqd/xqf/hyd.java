package xqd.xqd.xqd.xqf;

public class hyd extends hye {

    private final xqf.xqe xqe;

    public hyd(xqf helper, xqf.xqe callBack) {
        super(helper);
        xqe = callBack;
    }

    @Override
    public void onSuccess(String body) {
        if (xqe != null) {
            xqe.xqd(true);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        super.onFailure(code, msg);
        if (xqe != null) {
            xqe.xqd(false);
        }
    }
}
