/*
 * Keeps the logged-in LoginUserBean in the private SharedPreferences file "base64" under the key
 * "user". saveUserBean Java-serializes the bean and stores the result as Base64 text, and
 * getUserBean reverses those steps. clearUserBean wipes the file. getUserBean returns an empty
 * bean in place of null when nothing readable is stored.
 */
package jobnew.jqdiy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import com.dalteza.utils.TextUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jobnew.jqdiy.bean.LoginUserBean;

public class UserInfoUtil {

    /**
     * 存入用户信息
     */
    public static void saveUserBean(Context context, LoginUserBean userBean) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                "base64", Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            // LoginUserBean must be Serializable for writeObject to succeed; on an IOException
            // nothing is stored and the previous value stays.
            oos = new ObjectOutputStream(baos);
            oos.writeObject(userBean);
            String personBase64 = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));
            Editor editor = mSharedPreferences.edit();
            editor.putString("user", personBase64);//你要存储的内容
            // commit writes synchronously before returning, so a getUserBean call right after sees
            // the new value.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取出用户信息
     */
    public static LoginUserBean getUserBean(Context context) {
        LoginUserBean personBase64 = null;
        try {
            SharedPreferences mSharedPreferences = context
                    .getSharedPreferences("base64", Context.MODE_PRIVATE);
            String productBase64 = mSharedPreferences.getString("user", "");//读取存入的内容
            // When TextUtil.isValidate does not accept the stored text, as after clearUserBean, a
            // new empty LoginUserBean is returned.
            if (TextUtil.isValidate(productBase64)) {
                byte[] base64Bytes = Base64.decode(productBase64, Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                personBase64 = (LoginUserBean) ois.readObject();
            } else {
                return new LoginUserBean();
            }
        } catch (Exception e) {
            // Decode, cast or stream failures also fall back to an empty bean, so these errors
            // never reach the caller.
            e.printStackTrace();
            return new LoginUserBean();
        }
        return personBase64;
    }

    public static void clearUserBean(Context context) {
        try {
            SharedPreferences mSharedPreferences = context
                    .getSharedPreferences("base64", Context.MODE_PRIVATE);
            Editor editor = mSharedPreferences.edit();
            // clear removes every key in the "base64" file, not just "user".
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
