// Stand-in for the app's backend (test server, stubs/server): a tiny JSON writer for its answers.
package crmstub;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class Json
{
    private Json()
    {
    }

    // Writes maps as objects, lists as arrays, numbers and booleans as they are, null as null, anything else as a string
    static String write(Object value)
    {
        StringBuilder out = new StringBuilder();
        write(value, out);
        return out.toString();
    }

    private static void write(Object value, StringBuilder out)
    {
        if (value == null)
        {
            out.append("null");
        } else if (value instanceof Map)
        {
            out.append('{');
            Iterator<? extends Map.Entry<?, ?>> entries = ((Map<?, ?>) value).entrySet().iterator();
            while (entries.hasNext())
            {
                Map.Entry<?, ?> entry = entries.next();
                string(String.valueOf(entry.getKey()), out);
                out.append(':');
                write(entry.getValue(), out);
                if (entries.hasNext())
                    out.append(',');
            }
            out.append('}');
        } else if (value instanceof List)
        {
            out.append('[');
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++)
            {
                if (i > 0)
                    out.append(',');
                write(list.get(i), out);
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean)
        {
            out.append(value);
        } else
        {
            string(value.toString(), out);
        }
    }

    private static void string(String s, StringBuilder out)
    {
        out.append('"');
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20)
                        out.append(String.format("\\u%04x", (int) c));
                    else
                        out.append(c);
            }
        }
        out.append('"');
    }
}
