package com.renrirex.dexpt.mock;

/**
 * wsdl2java 生成代码的测试入口，暂为空。
 */
public class DexptAxisGeneratedTest {
    
    /**
     * 测试主函数
     * @param args Java类中的main方法的参数集合
     */
    public static void main(String[] args) throws Exception {
    }
}
