package valnovo.com.qookia.megami.valnovo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Does Unity's part: after Robolectric starts ValnoVo, it calls ValnoVo's static methods by name,
 * in order, as the game does, from -Dcalls="Name arg arg; Name; ..." (a String[] argument is
 * comma-separated). UnityPlayer prints every answer.
 */
public class UnityExample extends UnityTest {

    @Test
    public void callAsTheGameDoes() throws Exception {
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) continue;
            boolean found = false;
            for (Method method : ValnoVo.class.getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (!method.getName().equals(words[0]) || types.length != words.length - 1 || !Modifier.isStatic(method.getModifiers())) continue;
                Object[] args = new Object[types.length];
                for (int i = 0; i < args.length; i++) {
                    String word = words[i + 1];
                    args[i] = types[i] == int.class ? Integer.valueOf(word) : types[i] == double.class ? Double.valueOf(word)
                            : types[i] == String[].class ? word.split(",") : word;
                }
                System.out.println("> " + call.trim());
                method.invoke(null, args);
                found = true;
            }
            assertTrue("ValnoVo has no static " + words[0] + " with " + (words.length - 1) + " arguments", found);
        }
    }
}
