/*
 * Maps names such as "+" or "sqrt" to lists of Function objects. To evaluate a name it tries each
 * function in registration order on the same parameters and returns the first result that does not
 * throw. A single shared instance is held in the static field functions.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.functions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class Functions {

  /**
   * Every list holds at least one Function, since a list is only created together with its first
   * entry.
   */
  private HashMap functionMap;

  public static Functions functions = new Functions();

  public Functions() {
    functionMap = new HashMap();
    registerFunction("+", new Add());
    registerFunction("*", new Mul());
    registerFunction("-", new Sub());
    registerFunction("/", new Div());
    registerFunction("^", new Pow());
    registerFunction("&", new And());
    registerFunction("|", new Or());
    registerFunction("=", new Eq());
    registerFunction("<", new Lt());
    registerFunction(">", new Gt());
    registerFunction("sqrt", new Sqrt());
    registerFunction("root", new Sqrt());
  }

  /**
   * Registriert eine Funktion unter einem bestimmten Namen.
   *
   * @param name Funktionsname, unter dem die Funktion erreichbar sein soll.
   * @param f Die Funktion, die unter diesem Namen erreichbar ist.
   */
  public void registerFunction(String name, Function f) {
    // A repeated name appends to its list instead of replacing it, so a second "+" registration
    // becomes an overload tried after Add.
    if (functionMap.containsKey(name)) {
      ( (LinkedList) functionMap.get(name)).add(f);
    } else {
      LinkedList l = new LinkedList();
      l.add(f);
      functionMap.put(name, l);
    }
  }

  /**
   * Liefert die Funktionen fuer den uebergebenen Funktionsnamen zurueck.
   *
   * @param name Name unter der die Funktion zu erreichen ist.
   * @return LinkedList Liste der Funktionen für den Namen
   */
  public LinkedList getFunktions(String name) throws Exception {
    if (functionMap.containsKey(name)) {
      return (LinkedList) functionMap.get(name);
    } else {
      throw new Exception("Function '" + name + "' is unknown");
    }
  }

  /**
   * Liefert den Funktionswert der Funktion, die mit dem Namen name
   * zu erreichen ist.
   *
   * @param name Name unter der die Funktion zu erreichen ist.
   * @param param Liste von Parameterbelegungen.
   *
   */
  public Double evaluate(String name, java.util.LinkedList param) throws
      Exception {
    LinkedList functionsList;
    Iterator i;
    boolean done;
    Double result = new Double(0);
    functionsList = getFunktions(name);

    i = functionsList.iterator();
    done = false;
    // Exceptions of any kind are swallowed and the next candidate is tried. For example, "sqrt"
    // with two parameters makes Sqrt throw, the list ends with done still false, and the exception
    // below follows.
    while (i.hasNext() && ! done) {
      Function function = (Function) i.next();
      try {
        result = function.evaluate(param);
        done = true;
      } catch (Exception e) {}
    }
    if (done) {
      return result;
    } else {
      throw new Exception("No Function found for the count of parameters");
    }

  }
}
