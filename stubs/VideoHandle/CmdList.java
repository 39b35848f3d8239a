// Stand-in for the video library's ffmpeg argument list: one argument per element.
package VideoHandle;

import java.util.ArrayList;

public class CmdList extends ArrayList<String> {

    public CmdList append(String s) {
        add(s);
        return this;
    }

    public CmdList append(int i) {
        add(String.valueOf(i));
        return this;
    }

    public CmdList append(float f) {
        add(String.valueOf(f));
        return this;
    }

    public CmdList append(StringBuilder sb) {
        add(sb.toString());
        return this;
    }

    /** Adds each non-empty element: " -r 30".split(" ") adds "-r", "30". */
    public CmdList append(String[] parts) {
        for (String s : parts) {
            if (!s.isEmpty()) add(s);
        }
        return this;
    }
}
