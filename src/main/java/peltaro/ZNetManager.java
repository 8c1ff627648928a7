package peltaro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import zalroro.java.ZalroRo;

/**
 * The console over ZalroRo: each line of standard input is a ZalroRo method
 * name followed by its arguments, and what the call returns is printed.
 */
public class ZNetManager {

    private final ZalroRo zn = new ZalroRo();

    public void run() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (!words[0].isEmpty()) {
                System.out.println(call(words));
            }
        }
    }

    /* Finds the method by name and number of arguments; NULL stands for a null string */
    private String call(String[] words) {
        for (Method m : ZalroRo.class.getDeclaredMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(words[0]) || types.length != words.length - 1) {
                continue;
            }
            Object[] args = new Object[types.length];
            try {
                for (int i = 0; i < args.length; i++) {
                    String w = words[i + 1];
                    args[i] = types[i] == int.class ? Integer.valueOf(w)
                            : types[i] == byte.class ? Byte.valueOf(w)
                            : w.equals("NULL") ? null : w;
                }
                return String.valueOf(m.invoke(zn, args));
            } catch (NumberFormatException | ReflectiveOperationException e) {
                break;
            }
        }
        return "cannot call: " + String.join(" ", words);
    }
}
