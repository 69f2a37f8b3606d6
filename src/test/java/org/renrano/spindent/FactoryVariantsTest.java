/*
 * Runs one sample page through SPindent.indent with each token factory, each state factory and the
 * reuse flag both ways, and requires every run to give the output of the default call. It also
 * checks that an unbalanced page fails with a plain CollectedFault for each token factory, and
 * that TokenFactoryArray can't be made.
 */
package org.renrano.spindent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.renrano.mixedcc.CollectedFault;
import org.renrano.mixedcc.Fault;
import org.renrano.spindent.parser.StateFactory;
import org.renrano.spindent.parser.StateFactoryLinked;
import org.renrano.spindent.parser.StateFactoryLinkedFall;
import org.renrano.spindent.parser.TokenFactory;
import org.renrano.spindent.parser.TokenFactoryArray;
import org.renrano.spindent.parser.TokenFactoryLinked;
import org.renrano.spindent.parser.TokenFactoryLinkedFall;
import org.renrano.spindent.parser.TokenFactoryStd;

public class FactoryVariantsTest {
  private static final Map NONE = Collections.EMPTY_MAP;
  private static final String PAGE = "<html>\n<body>\n<!-- a comment -->\n<% if (a) { %>\n<p>yes</p>\n"
      + "<% } %>\n<script>\nif (b) {\nc();\n}\n</script>\n</body>\n</html>\n";

  /**
   * Each call builds new instances, so no run receives a factory already used by an earlier run.
   */
  private static TokenFactory[] tokenFactories() {
    return new TokenFactory[]{new TokenFactoryStd(), new TokenFactoryLinked(), new TokenFactoryLinkedFall()};
  }

  @Test public void everyFactoryCombinationGivesTheSameOutput() throws Exception {
    final String expected = SPindent.indent(new StringReader(PAGE), NONE);
    // Only blanks may change, so no variant can pass by losing text the same way.
    assertEquals(PAGE.replaceAll("\\s+", " "), expected.replaceAll("\\s+", " "));
    // 3 token factories × 2 state factories × 2 reuse settings make 12 runs; the message names the
    // combination that differs.
    for (int t = 0; t < 3; t++)
      for (int s = 0; s < 2; s++)
        for (int r = 0; r < 2; r++) {
          final TokenFactory tf = tokenFactories()[t];
          final StateFactory sf = s == 0 ? (StateFactory) new StateFactoryLinked() : new StateFactoryLinkedFall();
          assertEquals(tf.getClass().getName() + " " + sf.getClass().getName() + " reuse " + (r == 0),
              expected, SPindent.indent(new StringReader(PAGE), NONE, tf, sf, r == 0));
        }
  }

  @Test public void aFailedRunReleasesItsTokensWithoutASecondFault() throws Exception {
    for (int t = 0; t < 3; t++)
      for (int r = 0; r < 2; r++) {
        final TokenFactory tf = tokenFactories()[t];
        final String name = tf.getClass().getName() + " reuse " + (r == 0);
        try {
          // The "{" opened in the code block is never closed, so the run must fail.
          SPindent.indent(new StringReader("<html>\n<% if (a) { %>\n<p>x</p>\n</html>\n"), NONE, tf,
              new StateFactoryLinked(), r == 0);
          fail(name + ": no fault");
        } catch (CollectedFault expected) {
          // Comparing the exact class rejects subclasses, so a different fault raised while the
          // tokens are released would fail here.
          assertEquals(name + ": " + expected, CollectedFault.class, expected.getClass());
        }
      }
  }

  @Test(expected = Fault.class) public void theArrayFactoryCannotBeMade() {
    new TokenFactoryArray();
  }
}
