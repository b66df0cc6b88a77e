/*
 * Adapts a Retrofit callback to two outcomes. Exactly one of onSuccess or onFail runs per call:
 * onSuccess on a successful answer, and onFail after a toast in every other case. A subclass
 * therefore cleans up, for example by closing a loading dialog, in both methods.
 */
package jobnew.jqdiy.net.artnet;

import android.content.Context;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of the ApiConfigNew calls: onSuccess gets the data of an answer whose header says SUCCESS;
 * any other answer, or no answer, shows the header's error (or a timeout note) as a toast and calls onFail.
 */
public abstract class ResultHolderNew<T> implements Callback<ResResultNew<T>> {
    /**
     * The context that shows the toasts. It is held until the call finishes, so it should be one
     * that outlives the request, or the toast will show for a screen that is gone.
     */
    private final Context holderContext;

    public ResultHolderNew(Context context) {
        this.holderContext = context;
    }

    @Override
    public void onResponse(Call<ResResultNew<T>> call, Response<ResResultNew<T>> response) {
        ResResultNew<T> body = response.body();
        // A non-2xx status, an empty body and a body without a header are all treated as no usable
        // answer.
        if (response.isSuccessful() && body != null && body.getHeader() != null) {
            if (body.isSuccessful()) {
                // The data can be null even on success, so onSuccess must accept that.
                onSuccess(body.getData());
            } else {
                Toast.makeText(holderContext, body.getErrMsg(), Toast.LENGTH_SHORT).show();
                onFail();
            }
        } else {
            Toast.makeText(holderContext, "连接超时，请稍后重试！", Toast.LENGTH_SHORT).show();
            onFail();
        }
    }

    @Override
    public void onFailure(Call<ResResultNew<T>> call, Throwable t) {
        // A network error or cancelled call gets the same note as an unusable answer.
        Toast.makeText(holderContext, "连接超时，请稍后重试！", Toast.LENGTH_SHORT).show();
        onFail();
    }

    public abstract void onSuccess(T data);

    public abstract void onFail();
}
