/*
 * Runs whole pages through SPindent.indent and compares the result line by line with the expected
 * page. System.err is redirected into a buffer before each test and restored afterwards, so a test
 * can assert which problems were printed and that none were. indent() turns option strings into a
 * map of Booleans, join() ends every line with "\n", and check() compares the two.
 */
package org.renrano.spindent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.renrano.mixedcc.CollectedFault;

/** Pages through the start, as the command line indents them. */
public class SPindentTest {

    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private PrintStream systemErr;

    /**
     * autoflush on the capturing stream means printed messages are in err by the time a test reads
     * it.
     */
    @Before
    public void catchErr() {
        systemErr = System.err;
        System.setErr(new PrintStream(err, true));
    }

    @After
    public void restoreErr() {
        System.setErr(systemErr);
    }

    /** The page, its lines joined; each option as "name" or "name=false". */
    static String indent(String[] lines, String... options) throws Exception {
        final Map map = new HashMap();
        for (int i = 0; i < options.length; i++) {
            // "name" alone gives TRUE; "name=x" gives TRUE only when x is "true", so
            // "parenthIndent=false" maps parenthIndent to FALSE.
            final String[] o = options[i].split("=");
            map.put(o[0], Boolean.valueOf(o.length == 1 || o[1].equals("true")));
        }
        return SPindent.indent(new StringReader(join(lines)), map);
    }

    static String join(String[] lines) {
        final StringBuffer b = new StringBuffer();
        for (int i = 0; i < lines.length; i++) b.append(lines[i]).append('\n');
        return b.toString();
    }

    static void check(String[] in, String[] out, String... options) throws Exception {
        assertEquals(join(out), indent(in, options));
    }

    static String[] lines(String... l) { return l; }

    @Test
    public void html() throws Exception {
        // Each open tag adds four spaces. br, img and p don't nest, but an img tag continued on a
        // second line has that line indented one level more ("alt" at twelve spaces).
        check(lines("<!DOCTYPE html>", "<html>", "<body>", "<table>", "<tr><td>a</td>", "<td>b<br>c</td></tr>", "</table>",
                "<p>para", "<img src=\"x.png\"", "alt=\"x\">", "<!-- note -->", "</body>", "</html>"),
              lines("<!DOCTYPE html>", "<html>", "    <body>", "        <table>", "            <tr><td>a</td>",
                "                <td>b<br>c</td></tr>", "        </table>", "        <p>para",
                "        <img src=\"x.png\"", "            alt=\"x\">", "        <!-- note -->", "    </body>", "</html>"));
        assertEquals("", err.toString());
    }

    @Test
    public void tagOptions() throws Exception {
        final String[] tags = lines("<Div Class=\"a\">x</div>");
        check(tags, tags);
        check(tags, lines("<DIV CLASS=\"a\">x</DIV>"), "tagsToUppercase");
        check(tags, lines("<div class=\"a\">x</div>"), "tagsToLowercase");
        // Without XMLindent the content of p stays at p's level; with it, "<item>" is nested eight
        // spaces deep.
        final String[] xml = lines("<list>", "<p>", "<item>a</item>", "</p>", "<br/>", "</list>");
        check(xml, lines("<list>", "    <p>", "    <item>a</item>", "    </p>", "    <br/>", "</list>"));
        check(xml, lines("<list>", "    <p>", "        <item>a</item>", "    </p>", "    <br/>", "</list>"), "XMLindent");
        check(lines("<a></A>", "<b/>"), lines("<a></A>", "<b/>"));
        // With XMLindent, "</A>" does not close "<a>", so "<b/>" is indented; without XMLindent
        // the lines stay unchanged.
        check(lines("<a></A>", "<b/>"), lines("<a></A>", "    <b/>"), "XMLindent");
    }

    @Test
    public void unpairedCloseTags() throws Exception {
        // A close tag that does not match the open one leaves the line as it is and prints one
        // "Not paired" message to err.
        check(lines("<div><span></div>"), lines("<div><span></div>"));
        assertEquals("Not paired span and div", err.toString().trim());
        err.reset();
        // In "x < 5", a "<" followed by a blank begins no tag, so it is read as text and nothing
        // is reported.
        final String[] table = lines("<table>", "<tr>", "<td>x < 5</td>", "</tr>", "</table>");
        check(table, lines("<table>", "    <tr>", "        <td>x < 5</td>", "    </tr>", "</table>"));
        assertEquals("", err.toString());
        err.reset();
        // The stray "</i>" and "</p>" are indented inside "<b>", and only one message line is
        // printed for them.
        check(lines("<b>", "</i>", "</p>", "</b>"), lines("<b>", "    </i>", "    </p>", "</b>"));
        assertTrue(err.toString(), err.toString().startsWith("Not paired close tag at Token HTN_NAME"));
        assertEquals(1, err.toString().trim().split("\n").length);
    }

    @Test
    public void jspPage() throws Exception {
        // A single-line block such as "<% if ... { %>" is padded to "<%  if" and puts the HTML it
        // encloses at eight spaces. Inside a multi-line "<%" block, statements sit at four spaces
        // and case labels at the switch's level.
        check(lines("<html>", "<% if (user != null) { %>", "<p>Hello <%= user %></p>", "<% } else { %>",
                "<p>Please log in</p>", "<% } %>", "<%", "// count", "int n = 3;", "if (n > 2)", "n--;",
                "else if (n > 1)", "n++;", "switch (n) {", "case 1:", "x = a ? b : c;", "break;",
                "default:", "out.print(\"many\");", "}", "%>", "</html>"),
              lines("<html>", "<%  if (user != null) { %>", "        <p>Hello <%= user %></p>",
                "<%  } else { %>", "        <p>Please log in</p>", "<%  } %>", "<%", "    // count",
                "    int n = 3;", "    if (n > 2)", "        n--;", "    else if (n > 1)", "        n++;",
                "    switch (n) {", "    case 1:", "        x = a ? b : c;", "        break;", "    default:",
                "        out.print(\"many\");", "    }", "%>", "</html>"));
    }

    @Test
    public void scriptAndServlet() throws Exception {
        check(lines("<script>", "function f(a) {", "/* a    b", "*   c */", "/**", "* x", "*/", "return 1;", "}",
                "</script>"),
              lines("<script>", "    function f(a) {", "        /* a b", "         * c */", "        /**",
                "         * x", "         */", "        return 1;", "    }", "</script>"));
        check(lines("<script>", "if (x)", "y()", "</script>"), lines("<script>", "    if (x)", "        y()", "</script>"));
        final String[] servlet = lines("public class A {", "void f() {", "g();", "}", "}");
        final String[] indented = lines("public class A {", "    void f() {", "        g();", "    }", "}");
        check(servlet, indented, "servlet");
        check(servlet, servlet);
        check(lines("Hello <b>x</b>", "<div>", "<p>y", "</div>"), lines("Hello <b>x</b>", "<div>", "    <p>y", "</div>"));
        // Input that ends without a line break comes back without one, and "new" as the last word
        // causes no fault.
        assertEquals("a = b;\nnew",
                SPindent.indent(new StringReader("a = b;\nnew"), Collections.singletonMap("servlet", Boolean.TRUE)));
    }

    @Test
    public void codeOptions() throws Exception {
        // The continuation of an unclosed "(" is indented four spaces unless parenthIndent is
        // false.
        final String[] paren = lines("<%", "call(a,", "b);", "%>");
        check(paren, lines("<%", "call(a,", "    b);", "%>"));
        check(paren, paren, "parenthIndent=false");
        final String[] sw = lines("<%", "switch (k) {", "case 1:", "a();", "}", "%>");
        check(sw, lines("<%", "switch (k) {", "case 1:", "    a();", "}", "%>"));
        check(sw, lines("<%", "switch (k) {", "    case 1:", "        a();", "}", "%>"), "unindentCase=false");
        final String[] code = lines("<div>", "<%", "int a = 1;", "%>", "</div>");
        check(code, lines("<div>", "<%", "    int a = 1;", "%>", "</div>"));
        // codeIndent indents the block's code past the enclosing div as well (eight spaces instead
        // of four).
        check(code, lines("<div>", "<%", "        int a = 1;", "%>", "</div>"), "codeIndent");
        // By default, open-code lines keep "<%" at column 0 and pad the code after it ("<%=
        // x"); with unindentOpenCode=false they are indented like HTML.
        final String[] open = lines("<div>", "<% if (a) { %>", "<%= x %>", "<%-- c --%>", "<% // c %>", "<%}%>", "</div>");
        check(open, lines("<div>", "<%  if (a) { %>", "<%=     x %>", "        <%-- c --%>", "<%      // c %>", "<%  }%>",
                "</div>"));
        check(open, lines("<div>", "    <% if (a) { %>", "        <%= x %>", "        <%-- c --%>", "        <% // c %>",
                "    <%}%>", "</div>"),
                "unindentOpenCode=false");
        // Text inside "<%-- --%>" is not parsed as code, so its "{" and the "<% if (a) { %>" line
        // change no nesting and nothing is reported.
        check(lines("<div>", "<%-- if (x) { --%>", "<p>a", "<%--", "<% if (a) { %>", "--%>", "</div>"),
              lines("<div>", "    <%-- if (x) { --%>", "    <p>a", "    <%--", "<% if (a) { %>", "--%>", "</div>"));
        assertEquals("", err.toString());
        // Runs of blanks in a comment shrink to one and the "*" line gets one leading space; with
        // shortenCommentSpaces=false only the alignment changes.
        final String[] comment = lines("<%", "/* a    b", "*   c */", "x();", "%>");
        check(comment, lines("<%", "/* a b", " * c */", "x();", "%>"));
        check(comment, lines("<%", "/* a    b", " *   c */", "x();", "%>"), "shortenCommentSpaces=false");
    }

    @Test
    public void anUnclosedBlockThrowsItsFault() throws Exception {
        // An unclosed block, either a Java "{" or a VBScript "If ... Then", fails with a fault
        // saying the root's parsed state was never reached.
        try {
            indent(lines("<% if (a) { %>"));
            fail();
        } catch (CollectedFault expected) {
            assertTrue(expected.getMessage().contains("CODE rules.Root.parsedState() unreached"));
        }
        try {
            indent(lines("<% If a Then %>", "<br>"));
            fail();
        } catch (CollectedFault expected) {
            assertTrue(expected.getMessage().contains("CODE rules.Root.parsedState() unreached"));
        }
    }

    @Test
    public void aBlockThatChangesTheHtmlNestingIsReported() throws Exception {
        // A block that opens a div inside an if and closes it after the block leaves the page
        // unchanged and prints one message; inside a script the same shape is accepted silently.
        check(lines("<% if (a) { %><div><% } %></div>"), lines("<% if (a) { %><div><% } %></div>"));
        assertEquals("currentLevels[HTML] not equal to levelList[code block].", err.toString().trim());
        err.reset();
        check(lines("<script>", "<% if (b) { %>", "function f() {", "}", "<% } %>", "</script>"),
              lines("<script>", "<%  if (b) { %>", "        function f() {", "        }", "<%  } %>", "</script>"));
        assertEquals("", err.toString());
    }

    @Test
    public void aspPage() throws Exception {
        // If/ElseIf/Else/End If nest like braces, Select Case with its Case lines is laid out like
        // switch, and Do While ... Loop nests; "If x Then y = 1" on one line opens no block.
        check(lines("<body>", "<% If count > 1 Then %>", "<b>many</b>", "<% ElseIf count = 1 Then %>", "<b>one</b>",
                "<% Else %>", "<i>none</i>", "<% End If %>", "<%", "Select Case count", "Case 1", "Response.Write 1",
                "End Select", "Do While x", "If x Then y = 1", "Loop", "%>", "</body>"),
              lines("<body>", "<%  If count > 1 Then %>", "        <b>many</b>", "<%  ElseIf count = 1 Then %>",
                "        <b>one</b>", "<%  Else %>", "        <i>none</i>", "<%  End If %>", "<%",
                "    Select Case count", "    Case 1", "        Response.Write 1", "    End Select",
                "    Do While x", "        If x Then y = 1", "    Loop", "%>", "</body>"));
    }

    @Test
    public void theVBScriptOption() throws Exception {
        final String[] vb = lines("<% For i = 1 To 2 %>", "<br>", "<% Next %>");
        check(vb, lines("<% For i = 1 To 2 %>", "    <br>", "<% Next %>"), "VBScript");
        // Without the option, "For ... To n" still indents the next line, and the ' comment after
        // the string changes nothing.
        check(lines("<%", "For i = 1 To n", "x = \"a\" ' c", "Next", "%>"),
              lines("<%", "For i = 1 To n", "    x = \"a\" ' c", "Next", "%>"));
        // The "%>" after a ' comment still ends the code block, so the For loop spans the "<br>"
        // line.
        check(lines("<% For i = 1 To n ' c %>", "<br>", "<% Next %>"),
              lines("<% For i = 1 To n ' c %>", "    <br>", "<% Next %>"), "VBScript");
        // "Next" on the same line closes the one-line For, so "End If" has nothing to close; the
        // page stays unchanged and err starts with "Unexpected Token CoS_CLOSE_ASP".
        check(lines("<% For i = 1 To 3 : x : Next %>", "<br>", "<% End If %>"),
              lines("<% For i = 1 To 3 : x : Next %>", "<br>", "<% End If %>"), "VBScript");
        assertTrue(err.toString(), err.toString().startsWith("Unexpected Token CoS_CLOSE_ASP"));
        err.reset();
        // "Exit Sub" is not a close, since only "End" followed by a word such as Sub or Function
        // is; each body indents under its Sub or Function line.
        check(lines("<%", "Private Sub Foo()", "If x Then Exit Sub", "End Sub", "Public Function Bar()", "Bar = 2",
                "End Function", "%>"),
              lines("<%", "Private Sub Foo()", "    If x Then Exit Sub", "End Sub", "Public Function Bar()", "    Bar = 2",
                "End Function", "%>"), "VBScript");
        assertEquals("", err.toString());
        // "next" followed by " = 2;" or by ")" is not the end of a VBScript line, so it stays an
        // identifier and closes nothing.
        check(lines("<%", "int next = 2;", "if (a) {", "s.substring(next);", "}", "%>"),
              lines("<%", "int next = 2;", "if (a) {", "    s.substring(next);", "}", "%>"));
    }
}
